/*
 * Pairs a codisoli code with a descricao text; both are null until set and are read back
 * unchanged.
 */
package br.com.selsaren.IP.model;

public class Solicitante {

    private String codisoli;
    private String descricao;

    public String getCodisoli() {
        return codisoli;
    }

    public void setCodisoli(String codisoli) {
        this.codisoli = codisoli;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

}
