package br.edu.obtemex.ufgdmob.modelo;

import java.util.Date;
import java.util.List;

/**
 * An answer to a Questionario in one Intervalo. The row id is null until RespostaDao.insert gives
 * it one; the answers to each question (respostas) are kept in memory only and are null for rows
 * read from the database.
 */
public class Resposta {
    private Long id;
    private Date data;
    private String uuid;
    private long idQuestionario;
    private long idIntervalo;
    private List<Resposta_questao> respostas;

    public Resposta() {
    }

    public Resposta(Long id, Date data, String uuid, long idQuestionario, long idIntervalo) {
        this.id = id;
        this.data = data;
        this.uuid = uuid;
        this.idQuestionario = idQuestionario;
        this.idIntervalo = idIntervalo;
    }

    public Resposta(Date data, String uuid, long idQuestionario, long idIntervalo,
                    List<Resposta_questao> respostas) {
        this.data = data;
        this.uuid = uuid;
        this.idQuestionario = idQuestionario;
        this.idIntervalo = idIntervalo;
        this.respostas = respostas;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public long getIdQuestionario() {
        return idQuestionario;
    }

    public void setIdQuestionario(long idQuestionario) {
        this.idQuestionario = idQuestionario;
    }

    public long getIdIntervalo() {
        return idIntervalo;
    }

    public void setIdIntervalo(long idIntervalo) {
        this.idIntervalo = idIntervalo;
    }

    public List<Resposta_questao> getRespostas() {
        return respostas;
    }
}
