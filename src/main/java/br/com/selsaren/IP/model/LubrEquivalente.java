/*
 * Pairs a lubrificante string with an equivalente string. Both start null and are stored and
 * returned unchanged.
 */
package br.com.selsaren.IP.model;

public class LubrEquivalente {

    private String equivalente;
    private String lubrificante;

    public String getLubrificante() {
        return lubrificante;
    }

    public void setLubrificante(String lubrificante) {
        this.lubrificante = lubrificante;
    }

    public String getEquivalente() {
        return equivalente;
    }

    public void setEquivalente(String equivalente) {
        this.equivalente = equivalente;
    }

}
