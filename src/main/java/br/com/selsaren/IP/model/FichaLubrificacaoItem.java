/*
 * One line of a lubrication record, holding component, material, quantity, bottle and camera codes
 * as strings. It carries its own documento value, which is the only field it shares by name with
 * FichaLubrificacao; nothing in these classes checks that the two agree.
 */
package br.com.selsaren.IP.model;

public class FichaLubrificacaoItem {
    /**
     * hashID can be set only through the full constructor and has no accessor, so only classes in
     * this package can read it.
     */
    String hashID;
    String ID;
    String documento;
    String tipo;
    String codiComp;
    String codiMate;
    String qtd;
    String frasco;
    String codiCama;

    /**
     * Leaves all fields null, so they must be filled through the setters before the getters are
     * used.
     */
    public FichaLubrificacaoItem() {
    }

    /**
     * Nine positional String parameters in field order; the values are stored as given, with no
     * conversion.
     */
    public FichaLubrificacaoItem(String hashID, String ID, String documento, String tipo, String codiComp, String codiMate, String qtd, String frasco, String codiCama) {
        this.hashID = hashID;
        this.ID = ID;
        this.documento = documento;
        this.tipo = tipo;
        this.codiComp = codiComp;
        this.codiMate = codiMate;
        this.qtd = qtd;
        this.frasco = frasco;
        this.codiCama = codiCama;
    }

    public String getID() {
        return ID;
    }

    public String getDocumento() {
        return documento;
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

    public String getCodiCama() {
        return codiCama;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setCodiComp(String codiComp) {
        this.codiComp = codiComp;
    }

    public void setCodiMate(String codiMate) {
        this.codiMate = codiMate;
    }

    public void setQtd(String qtd) {
        this.qtd = qtd;
    }

    public void setFrasco(String frasco) {
        this.frasco = frasco;
    }

    public void setCodiCama(String codiCama) {
        this.codiCama = codiCama;
    }
}
