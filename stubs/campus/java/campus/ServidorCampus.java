/*
 * A small stand-in for the campus web services that the app downloads from (news, editais, RU
 * menus and questionnaire, the update check, the bus schedule and the news images). It runs on
 * this machine and serves the data file dados.json of the folder named by the system property
 * "campus.dir": HTTPS on 127.0.0.1:443 (webservices.campus.example, updates.example) and plain
 * HTTP on 127.0.0.1:80 (schedule.example). The hosts file and the certificate (server.p12) in the
 * same folder, given to the JVM with -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore, make the
 * app's fixed addresses reach it.
 */
package campus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServidorCampus {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String TIPO_JSON = "application/json; charset=utf-8";
    private static final char[] SENHA = "changeit".toCharArray();
    private static final Locale PT_BR = new Locale("pt", "BR");
    // Dates inside the JSON, as the app reads them ("d/M/y"), and in the query strings it sends.
    private static final DateTimeFormatter DATA_JSON = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter DATA_URL = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern NOME_IMAGEM = Pattern.compile("[A-Za-z0-9_-]+\\.png");

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService executor;
    private static File pasta;
    private static JsonNode dados;
    // Answers received since the server started; kept in memory only.
    private static List<ObjectNode> respostas;

    private ServidorCampus() {
    }

    /**
     * Starts both servers unless they are already running. Reads dados.json once, here.
     */
    public static synchronized void iniciar() {
        if (https != null) return;
        String dir = System.getProperty("campus.dir");
        if (dir == null) throw new IllegalStateException("Propriedade campus.dir não definida");
        HttpsServer novoHttps = null;
        try {
            pasta = new File(dir);
            dados = JSON.readTree(new File(pasta, "dados.json"));

            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ServidorCampus");
                    t.setDaemon(true);
                    return t;
                }
            });
            InetAddress local = InetAddress.getByName("127.0.0.1");

            novoHttps = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            novoHttps.setHttpsConfigurator(new HttpsConfigurator(contextoTls(new File(pasta, "server.p12"))));
            novoHttps.createContext("/", ROTEADOR);
            novoHttps.setExecutor(executor);

            HttpServer novoHttp = HttpServer.create(new InetSocketAddress(local, 80), 0);
            novoHttp.createContext("/", ROTEADOR);
            novoHttp.setExecutor(executor);

            respostas = new ArrayList<>();
            novoHttps.start();
            novoHttp.start();
            https = novoHttps;
            http = novoHttp;
        } catch (IOException | GeneralSecurityException e) {
            if (novoHttps != null) novoHttps.stop(0);
            if (executor != null) executor.shutdownNow();
            executor = null;
            throw new IllegalStateException("Não foi possível iniciar o servidor do campus", e);
        }
    }

    /**
     * Stops both servers; the answers received are forgotten.
     */
    public static synchronized void parar() {
        if (https == null) return;
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
        https = null;
        http = null;
        executor = null;
        respostas = null;
    }

    /**
     * The app's TLS clients (OkHttp in particular) only complete the handshake with a Conscrypt
     * server context; the key comes from the PKCS12 file that is also the clients' trust store.
     */
    private static SSLContext contextoTls(File p12) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        InputStream in = new FileInputStream(p12);
        try {
            ks.load(in, SENHA);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, SENHA);
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Thrown for a request that cannot be served as sent; answered with 400. */
    private static final class RequisicaoInvalida extends Exception {
        private static final long serialVersionUID = 1L;

        RequisicaoInvalida(String mensagem) {
            super(mensagem);
        }
    }

    private static final HttpHandler ROTEADOR = new HttpHandler() {
        @Override
        public void handle(HttpExchange troca) throws IOException {
            try {
                String caminho = troca.getRequestURI().getPath();
                String metodo = troca.getRequestMethod();
                Map<String, String> consulta = formulario(troca.getRequestURI().getRawQuery());

                if (caminho.equals("/ufgdmob/RU/questionario/novaResposta")) {
                    if (!metodo.equals("POST")) {
                        erro(troca, 405, "Método não permitido");
                        return;
                    }
                    Map<String, String> campos = formulario(new String(ler(troca.getRequestBody()), "UTF-8"));
                    json(troca, 200, novaResposta(campos));
                    return;
                }

                JsonNode resposta;
                if (caminho.equals("/ufgdmob/portal/noticias/0")) {
                    resposta = lista("noticias", "Noticias", consulta);
                } else if (caminho.equals("/ufgdmob/portal/editais/0")) {
                    resposta = lista("editais", "Editais", consulta);
                } else if (caminho.equals("/ufgdmob/RU/cardapio")) {
                    resposta = cardapios();
                } else if (caminho.equals("/ufgdmob/RU/questionario/listagem")) {
                    resposta = dados.get("questionarios");
                } else if (caminho.equals("/lastUpdate.php")) {
                    resposta = ultimaAtualizacao();
                } else if (caminho.equals("/getBusSchedule.php")) {
                    resposta = horarios(consulta.get("linha"));
                } else if (caminho.startsWith("/imagens/")) {
                    if (!metodo.equals("GET")) {
                        erro(troca, 405, "Método não permitido");
                    } else {
                        imagem(troca, caminho.substring("/imagens/".length()));
                    }
                    return;
                } else {
                    erro(troca, 404, "Não encontrado");
                    return;
                }
                if (!metodo.equals("GET")) {
                    erro(troca, 405, "Método não permitido");
                    return;
                }
                json(troca, 200, resposta);
            } catch (RequisicaoInvalida e) {
                erro(troca, 400, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                erro(troca, 500, "Erro interno");
            } finally {
                troca.close();
            }
        }
    };

    /**
     * News or editais: busca (title contains, ignoring case), dataInicio and dataFim (both
     * inclusive), newest first, then the highest id first.
     */
    private static ObjectNode lista(String chaveDados, String chaveResposta, Map<String, String> consulta)
            throws RequisicaoInvalida {
        String busca = consulta.get("busca");
        if (busca != null) busca = busca.toLowerCase(PT_BR);
        LocalDate inicio = dataDaConsulta(consulta, "dataInicio");
        LocalDate fim = dataDaConsulta(consulta, "dataFim");

        List<JsonNode> itens = new ArrayList<>();
        for (JsonNode item : dados.get(chaveDados)) {
            LocalDate data = dataDoItem(item);
            if (busca != null && !item.get("titulo").asText().toLowerCase(PT_BR).contains(busca)) continue;
            if (inicio != null && data.isBefore(inicio)) continue;
            if (fim != null && data.isAfter(fim)) continue;
            itens.add(item);
        }
        Collections.sort(itens, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                int porData = dataDoItem(b).compareTo(dataDoItem(a));
                if (porData != 0) return porData;
                return Long.compare(Long.parseLong(b.get("id").asText()), Long.parseLong(a.get("id").asText()));
            }
        });

        ObjectNode resposta = JSON.createObjectNode();
        resposta.putArray(chaveResposta).addAll(itens);
        return resposta;
    }

    private static LocalDate dataDoItem(JsonNode item) {
        return LocalDate.parse(item.get("data").asText(), DATA_JSON);
    }

    private static LocalDate dataDaConsulta(Map<String, String> consulta, String nome) throws RequisicaoInvalida {
        String valor = consulta.get(nome);
        if (valor == null || valor.isEmpty()) return null;
        try {
            return LocalDate.parse(valor, DATA_URL);
        } catch (DateTimeParseException e) {
            throw new RequisicaoInvalida("Data inválida em " + nome + ": " + valor);
        }
    }

    private static final String[] NOME_DIA = {"Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira",
            "Sexta-feira", "Sábado", "Domingo"};

    /**
     * The menus of today-3 to today+3, each from the weekday's template in the data. A day with no
     * template (Sunday) is closed: valido false and no foods. Ids are yyyyMMdd, foods yyyyMMddNN.
     */
    private static ObjectNode cardapios() {
        JsonNode semana = dados.get("cardapioSemanal");
        LocalDate hoje = LocalDate.now();
        ObjectNode resposta = JSON.createObjectNode();
        ArrayNode lista = resposta.putArray("Cardapios");
        for (int i = -3; i <= 3; i++) {
            LocalDate dia = hoje.plusDays(i);
            long id = dia.getYear() * 10000L + dia.getMonthValue() * 100 + dia.getDayOfMonth();
            DayOfWeek diaSemana = dia.getDayOfWeek();
            JsonNode modelo = semana.get(NOME_DIA[diaSemana.getValue() - 1]);
            boolean valido = modelo != null && modelo.size() > 0;

            ObjectNode cardapio = lista.addObject();
            cardapio.put("id", id);
            cardapio.put("data", dia.format(DATA_JSON));
            cardapio.put("valido", valido);
            ArrayNode alimentos = cardapio.putArray("alimentos");
            if (!valido) continue;
            for (int j = 0; j < modelo.size(); j++) {
                ObjectNode alimento = alimentos.addObject();
                alimento.put("id", id * 100 + j + 1);
                alimento.put("tipo", modelo.get(j).get("tipo").asInt());
                alimento.put("nome", modelo.get(j).get("nome").asText());
            }
        }
        return resposta;
    }

    /**
     * Records an answer, or refuses it as "duplicado" when the same uuid already answered that
     * questionnaire and interval today.
     */
    private static ObjectNode novaResposta(Map<String, String> campos) throws RequisicaoInvalida {
        String uuid = campos.get("uuid");
        if (uuid == null || uuid.isEmpty()) throw new RequisicaoInvalida("uuid ausente");
        long idQuestionario = numero(campos, "idQuestionario");
        long idIntervalo = numero(campos, "idIntervalo");
        if (!existeIntervalo(idQuestionario, idIntervalo))
            throw new RequisicaoInvalida("Questionário ou intervalo inexistente");

        ObjectNode registro = JSON.createObjectNode();
        registro.put("uuid", uuid);
        registro.put("idQuestionario", idQuestionario);
        registro.put("idIntervalo", idIntervalo);
        registro.put("data", LocalDate.now().format(DATA_JSON));
        ArrayNode itens = registro.putArray("respostas");
        for (int i = 0; campos.containsKey("questoes[" + i + "]"); i++) {
            ObjectNode item = itens.addObject();
            item.put("questao", numero(campos, "questoes[" + i + "]"));
            String resposta = campos.get("respostas[" + i + "]");
            item.put("resposta", resposta == null ? "" : resposta);
        }

        ObjectNode resultado = JSON.createObjectNode();
        resultado.put("status", registrar(registro) ? "ok" : "duplicado");
        return resultado;
    }

    private static synchronized boolean registrar(ObjectNode registro) {
        if (respostas == null) respostas = new ArrayList<>();
        for (ObjectNode anterior : respostas) {
            if (anterior.get("uuid").equals(registro.get("uuid"))
                    && anterior.get("idQuestionario").equals(registro.get("idQuestionario"))
                    && anterior.get("idIntervalo").equals(registro.get("idIntervalo"))
                    && anterior.get("data").equals(registro.get("data"))) {
                return false;
            }
        }
        respostas.add(registro);
        return true;
    }

    private static boolean existeIntervalo(long idQuestionario, long idIntervalo) {
        for (JsonNode q : dados.get("questionarios")) {
            if (q.get("id").asLong() != idQuestionario) continue;
            for (JsonNode intervalo : q.get("intervalos")) {
                if (intervalo.get("id").asLong() == idIntervalo) return true;
            }
        }
        return false;
    }

    private static long numero(Map<String, String> campos, String nome) throws RequisicaoInvalida {
        String valor = campos.get(nome);
        try {
            return Long.parseLong(valor);
        } catch (NumberFormatException e) {
            throw new RequisicaoInvalida("Número inválido em " + nome + ": " + valor);
        }
    }

    /**
     * "or": how many bus times the data holds over all lines; "ei": the highest edital id.
     */
    private static ObjectNode ultimaAtualizacao() {
        int horarios = 0;
        Iterator<JsonNode> linhas = dados.get("onibus").elements();
        while (linhas.hasNext()) horarios += linhas.next().size();
        long maiorEdital = 0;
        for (JsonNode edital : dados.get("editais")) {
            maiorEdital = Math.max(maiorEdital, Long.parseLong(edital.get("id").asText()));
        }
        ObjectNode resposta = JSON.createObjectNode();
        resposta.put("or", horarios);
        resposta.put("ei", maiorEdital);
        return resposta;
    }

    /** The times of one line; an unknown line has none. */
    private static JsonNode horarios(String linha) {
        JsonNode horarios = linha == null ? null : dados.get("onibus").get(linha);
        return horarios != null ? horarios : JSON.createArrayNode();
    }

    private static void imagem(HttpExchange troca, String nome) throws IOException {
        File arquivo = new File(new File(pasta, "imagens"), nome);
        if (!NOME_IMAGEM.matcher(nome).matches() || !arquivo.isFile()) {
            erro(troca, 404, "Imagem não encontrada");
            return;
        }
        InputStream in = new FileInputStream(arquivo);
        try {
            responder(troca, 200, "image/png", ler(in));
        } finally {
            in.close();
        }
    }

    /** Reads a query string or a form body; empty pieces (a stray '&') are skipped. */
    private static Map<String, String> formulario(String texto) throws RequisicaoInvalida {
        Map<String, String> campos = new HashMap<>();
        if (texto == null) return campos;
        for (String parte : texto.split("&")) {
            if (parte.isEmpty()) continue;
            int igual = parte.indexOf('=');
            String nome = igual < 0 ? parte : parte.substring(0, igual);
            String valor = igual < 0 ? "" : parte.substring(igual + 1);
            try {
                campos.put(URLDecoder.decode(nome, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new RequisicaoInvalida("Parâmetro malformado: " + parte);
            }
        }
        return campos;
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int lidos;
        while ((lidos = in.read(buffer)) != -1) saida.write(buffer, 0, lidos);
        return saida.toByteArray();
    }

    private static void json(HttpExchange troca, int status, JsonNode corpo) throws IOException {
        responder(troca, status, TIPO_JSON, JSON.writeValueAsBytes(corpo));
    }

    private static void erro(HttpExchange troca, int status, String mensagem) throws IOException {
        ObjectNode corpo = JSON.createObjectNode();
        corpo.put("status", "erro");
        corpo.put("mensagem", mensagem);
        json(troca, status, corpo);
    }

    private static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        OutputStream out = troca.getResponseBody();
        out.write(corpo);
        out.close();
    }
}
