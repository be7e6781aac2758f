/*
 * Row that records how much of one material was used on one document at one time, plus two display
 * flags and a running total that callers fill in. The constructor sets the four identifying
 * values, which are then read-only. The flags and qtdTotal have setters.
 */
package br.com.selsaren.IP.model;

public class FichaMaterialAplicado {
    private String codimate;
    private String numeDocu;
    private String dataHora;
    private String qtd;
    private boolean exibeMaterial;
    private boolean exibeTotal;
    private String qtdTotal;

    /**
     * Both flags start false, and qtdTotal starts as "0", so the total reads "0" until a caller
     * sets one.
     */
    public FichaMaterialAplicado(String codimate, String numeDocu, String dataHora, String qtd) {
        this.codimate = codimate;
        this.numeDocu = numeDocu;
        this.dataHora = dataHora;
        this.qtd = qtd;
        this.exibeMaterial = false;
        this.exibeTotal = false;
        this.qtdTotal = "0";
    }

    public String getCodimate() {
        return codimate;
    }

    public String getNumeDocu() {
        return numeDocu;
    }

    public String getDataHora() {
        return dataHora;
    }

    public String getQtd() {
        return qtd;
    }

    public boolean isExibeMaterial() {
        return exibeMaterial;
    }

    public void setExibeMaterial(boolean exibeMaterial) {
        this.exibeMaterial = exibeMaterial;
    }

    public boolean isExibeTotal() {
        return exibeTotal;
    }

    public void setExibeTotal(boolean exibeTotal) {
        this.exibeTotal = exibeTotal;
    }

    /**
     * String.valueOf with a null String returns "null", so after setQtdTotal(null) this getter
     * returns the text "null", not null.
     */
    public String getQtdTotal() {
        return String.valueOf(qtdTotal);
    }

    /**
     * Stores the total as given, with no numeric check; getQtdTotal returns this value.
     */
    public void setQtdTotal(String qtdTotal) {
        this.qtdTotal = qtdTotal;
    }
}
