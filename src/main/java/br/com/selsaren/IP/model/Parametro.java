/*
 * Carries ten settings as strings: local and local_padrao, operacao and operacao_padrao, the three
 * porc_ values, and informa_comp, tipo_acoplamento and informa_NF_ficha_MB. The object is built
 * empty and filled through setters, and every field is null until set. No field is parsed, so any
 * comparison, such as porc_troca against porc_max_troca, must happen in the caller after
 * conversion.
 */
package br.com.selsaren.IP.model;

public class Parametro {

    private String local;
    /**
     * A separate field from local; nothing here ties the two together or fills one from the other.
     */
    private String local_padrao;
    private String operacao;
    private String operacao_padrao;
    /**
     * The three porc_ fields are Strings with no parsing or bounds. Any value, including an empty
     * or non-numeric one, is stored as given and must be checked by whoever reads it.
     */
    private String porc_troca;
    private String porc_remonta;
    private String porc_max_troca;
    private String informa_comp;
    private String tipo_acoplamento;
    private String informa_NF_ficha_MB;

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getLocal_padrao() {
        return local_padrao;
    }

    public void setLocal_padrao(String local_padrao) {
        this.local_padrao = local_padrao;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public String getOperacao_padrao() {
        return operacao_padrao;
    }

    public void setOperacao_padrao(String operacao_padrao) {
        this.operacao_padrao = operacao_padrao;
    }

    public String getPorc_troca() {
        return porc_troca;
    }

    public void setPorc_troca(String porc_troca) {
        this.porc_troca = porc_troca;
    }

    public String getPorc_remonta() {
        return porc_remonta;
    }

    public void setPorc_remonta(String porc_remonta) {
        this.porc_remonta = porc_remonta;
    }

    public String getPorc_max_troca() {
        return porc_max_troca;
    }

    public void setPorc_max_troca(String porc_max_troca) {
        this.porc_max_troca = porc_max_troca;
    }

    public String getInforma_comp() { return informa_comp; }

    public void setInforma_comp(String informa_comp) {
        this.informa_comp = informa_comp;
    }

    public String getTipo_acoplamento() {
        return tipo_acoplamento;
    }

    public void setTipo_acoplamento(String tipo_acoplamento) {
        this.tipo_acoplamento = tipo_acoplamento;
    }

    public String getInforma_NF_ficha_MB() {
        return informa_NF_ficha_MB;
    }

    public void setInforma_NF_ficha_MB(String informa_NF_ficha_MB) {
        this.informa_NF_ficha_MB = informa_NF_ficha_MB;
    }
}
