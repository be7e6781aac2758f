/*
 * Immutable line of a maintenance record that describes a lubrication entry: component, material,
 * quantity, bottle data, camera, note, value and one more code. The constructor sets all values,
 * and the class declares no setters, so an entry must be rebuilt to change any value.
 */
package br.com.selsaren.IP.model;

public class FichaManutencaoItemLB {
    private String hashID;
    private String numeID;
    private String numeDocu;
    private String tipo;
    private String codiComp;
    private String codiMate;
    private String qtd;
    private String frasco;
    /**
     * frascoInfo is a separate string from frasco, and each has its own getter.
     */
    private String frascoInfo;
    private String codiCama;
    private String obs;
    private String valor;
    private String codiJuol;

    /**
     * Thirteen positional String parameters; because they share one type, swapped arguments
     * compile without error, so callers must follow this order exactly.
     */
    public FichaManutencaoItemLB(String hashID, String numeID, String numeDocu, String tipo, String codiComp, String codiMate, String qtd, String frasco, String frascoInfo, String codiCama, String obs, String valor, String codiJuol) {
        this.numeID = numeID;
        this.numeDocu = numeDocu;
        this.tipo = tipo;
        this.codiComp = codiComp;
        this.codiMate = codiMate;
        this.qtd = qtd;
        this.frasco = frasco;
        this.frascoInfo = frascoInfo;
        this.codiCama = codiCama;
        this.obs = obs;
        this.valor = valor;
        this.codiJuol = codiJuol;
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

    public String getCodiComp() {
        return codiComp;
    }

    public String getCodiMate() {
        return codiMate;
    }

    public String getQtd() {
        return qtd;
    }

    public String getFrasco() {
        return frasco;
    }

    public String getFrascoInfo() {
        return frascoInfo;
    }

    public String getCodiCama() {
        return codiCama;
    }

    public String getObs() {
        return obs;
    }

    public String getValor() {
        return valor;
    }

    public String getCodiJuol() {
        return codiJuol;
    }
}
