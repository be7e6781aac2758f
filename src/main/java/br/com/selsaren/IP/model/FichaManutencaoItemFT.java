/*
 * Immutable line of a maintenance record that records a filter entry with type, filter code,
 * camera code and value, all as strings. Every field is set once by the constructor, and all but
 * hashID have getters.
 */
package br.com.selsaren.IP.model;

public class FichaManutencaoItemFT {
    private String hashID;
    private String numeID;
    private String numeDocu;
    private String tipo;
    private String codiFilt;
    private String codiCama;
    private String valor;

    /**
     * Seven positional Strings stored as given. hashID is kept but has no getter, so only the
     * class itself can read it.
     */
    public FichaManutencaoItemFT(String hashID, String numeID, String numeDocu, String tipo, String codiFilt, String codiCama, String valor) {
        this.hashID = hashID;
        this.numeID = numeID;
        this.numeDocu = numeDocu;
        this.tipo = tipo;
        this.codiFilt = codiFilt;
        this.codiCama = codiCama;
        this.valor = valor;
    }

    public String getNumeID() {
        return numeID;
    }

    public String getNumeDocu() {
        return numeDocu;
    }

    public String getTipo() {
        return tipo;
    }

    public String getCodiFilt() {
        return codiFilt;
    }

    public String getCodiCama() {
        return codiCama;
    }

    public String getValor() {
        return valor;
    }
}
