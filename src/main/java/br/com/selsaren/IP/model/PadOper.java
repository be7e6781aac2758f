package br.com.selsaren.IP.model;

/**
 * Default operation and work place of an implement per company, as sent by the server. All values
 * stay text and start null.
 */
public class PadOper {

    private String empresa;
    private String equipamento;
    private String operacao;
    private String codilotr;

    public String getEmpresa() {
        return empresa;
    }

    public String getEquipamento() {
        return equipamento;
    }

    public String getOperacao() {
        return operacao;
    }

    public String getCodilotr() {
        return codilotr;
    }
}
