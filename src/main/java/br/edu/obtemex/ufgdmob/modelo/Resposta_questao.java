package br.edu.obtemex.ufgdmob.modelo;

/**
 * The answer given to one Questao, as sent to the server; never stored.
 */
public class Resposta_questao {
    private String resposta;
    private Questao questao;

    public Resposta_questao(String resposta, Questao questao) {
        this.resposta = resposta;
        this.questao = questao;
    }

    public String getResposta() {
        return resposta;
    }

    public Questao getQuestao() {
        return questao;
    }
}
