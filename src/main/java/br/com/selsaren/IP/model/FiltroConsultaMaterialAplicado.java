/*
 * Carries the criteria of one query: the codes codipoma and codimate, a start date and hour and an
 * end date and hour kept as plain strings, and the flag exibirDetalhe.
 */
package br.com.selsaren.IP.model;

public class FiltroConsultaMaterialAplicado {
    private String codipoma;
    private String codimate;
    private String dataInic;
    private String horaInic;
    private String dataFina;
    private String horaFina;
    private boolean exibirDetalhe;

    /**
     * No value is checked or converted here; dates and hours stay in whatever string form the
     * caller passes, and null is stored as given.
     */
    public FiltroConsultaMaterialAplicado(String codipoma, String codimate, String dataInic, String horaInic, String dataFina,
                                          String horaFina, boolean exibirDetalhe) {
        this.codipoma = codipoma;
        this.codimate = codimate;
        this.dataInic = dataInic;
        this.horaInic = horaInic;
        this.dataFina = dataFina;
        this.horaFina = horaFina;
        this.exibirDetalhe = exibirDetalhe;
    }

    public String getCodipoma() {
        return codipoma;
    }

    public String getCodimate() {
        return codimate;
    }

    public String getDataInic() {
        return dataInic;
    }

    public String getHoraInic() {
        return horaInic;
    }

    public String getDataFina() {
        return dataFina;
    }

    public String getHoraFina() {
        return horaFina;
    }

    /**
     * The only setter, so codimate is the one criterion that can be replaced after construction
     * while every other criterion stays fixed.
     */
    public void setCodimate(String codimate) {
        this.codimate = codimate;
    }

    public boolean isExibirDetalhe() {
        return exibirDetalhe;
    }


}
