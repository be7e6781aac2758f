/*
 * Links a ponto string to a material string along with an indicador string. All three start null
 * and are stored and returned unchanged, with no check that the ponto or material exists.
 */
package br.com.selsaren.IP.model;

public class PontoMaterial {

    private String indicador;
    private String ponto;
    private String material;

    public String getIndicador() {
        return indicador;
    }

    public void setIndicador(String indicador) {
        this.indicador = indicador;
    }

    public String getPonto() {
        return ponto;
    }

    public void setPonto(String ponto) {
        this.ponto = ponto;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

}
