/*
 * Represents an edital record and builds one from JSON. fromJson first creates an empty instance,
 * which also sets up the shared date formatter, and then fills it from named string fields. The
 * date is parsed as day/month/year, and only the link of the first entry in "arquivos" is kept.
 * Equality and hashing both depend on id alone, so two objects with the same id are
 * interchangeable in sets and maps.
 */
package br.edu.obtemex.ufgdmob.modelo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edital implements Cloneable{
        private long id;
        private String titulo;
        private String categoria;
        private String descricao;
        private Date data;
        private String arquivo;
        private boolean detalhes;
        /**
         * Shared by all instances, and each constructor call replaces it with a new formatter of
         * the same pattern. d/M/y accepts days and months with or without leading zeros, for
         * example "5/3/2018" or "05/03/2018".
         */
        private static DateFormat dfDoJSON;

        public Edital() {
                dfDoJSON = new SimpleDateFormat("d/M/y", new Locale("pt", "BR"));
        }

        public Edital(long id, String titulo, String categoria, String descricao,
                        Date data, String arquivo) {
                super();
                this.id = id;
                this.titulo = titulo;
                this.categoria = categoria;
                this.descricao = descricao;
                this.data = data;
                this.arquivo = arquivo;
                dfDoJSON = new SimpleDateFormat("d/M/y", new Locale("pt", "BR"));
        }

        public static Edital fromJson(JSONObject jsonObject) throws JSONException, ParseException{

                // Creating the instance first also sets dfDoJSON, which the date parse below
                // depends on.
                Edital edital = new Edital();

                // "arquivos" must be an array holding at least one object; an empty array makes
                // getJSONObject(0) throw JSONException. Only the first entry's link is kept.
                JSONArray arquivos = jsonObject.getJSONArray("arquivos");

                // id arrives as a string and is parsed as an int. Non-numeric text or a value
                // outside int range throws NumberFormatException, which is not among the declared
                // exceptions.
                edital.setId(Integer.parseInt(jsonObject.getString("id")));
                edital.setTitulo(jsonObject.getString("titulo"));
                edital.setCategoria(jsonObject.getString("categoria"));
                edital.setDescricao(jsonObject.getString("descricao"));
                // Throws ParseException when the text does not start with a day/month/year date.
                edital.setData(dfDoJSON.parse(jsonObject.getString("data")));
                edital.setArquivo(arquivos.getJSONObject(0).getString("link"));
                return edital;

        }

        /**
         * Shallow copy through Object.clone, so the copy shares the same Date object. The null
         * branch runs only on CloneNotSupportedException, which cannot occur because the class
         * implements Cloneable.
         */
        public Edital Clone() {
                try {
                        return (Edital) super.clone();
                } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return null;
                }
        }

        public long getId() {
                return id;
        }

        public void setId(long id) {
                this.id = id;
        }

        public String getTitulo() {
                return titulo;
        }

        public void setTitulo(String titulo) {
                this.titulo = titulo;
        }

        public String getCategoria() {
                return categoria;
        }

        public void setCategoria(String categoria) {
                this.categoria = categoria;
        }

        public String getDescricao() {
                return descricao;
        }

        public void setDescricao(String descricao) {
                this.descricao = descricao;
        }

        public Date getData() {
                return data;
        }

        public void setData(Date data) {
                this.data = data;
        }

        public String getArquivo() {
                return arquivo;
        }

        public void setArquivo(String arquivo) {
                this.arquivo = arquivo;
        }

        /**
         * detalhes is not set by fromJson and has no column in EditalDao, so it is false unless
         * code changes it in memory.
         */
        public boolean isDetalhe() {
                return detalhes;
        }

        public void setDetalhe(boolean detalhes) {
                this.detalhes = detalhes;
        }

        @Override
        public boolean equals(Object obj) {

                // Equality rests on id alone; two editais with the same id but different text
                // compare equal.
                if (!(obj instanceof Edital))
                        return false;
                Edital e = (Edital) obj;

                return e.getId() == this.getId();
        }

        @Override
        public int hashCode() {
                // XORs the high 32 bits of id onto the low 32, consistent with equals. For
                // example, id 5 gives 5, and id 4294967297 (high word 1, low word 1) gives 0.
                return (int) (id ^ (id >>> 32));
        }

}
