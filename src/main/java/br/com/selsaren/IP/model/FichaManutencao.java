/*
 * Header of a maintenance record with two child collections: FichaManutencaoItemLB lines and
 * FichaManutencaoItemFT lines. Every scalar value is fixed by the constructor and exposed only
 * through getters. Only the two lists can be replaced or edited afterwards. Callers add items
 * through the getters on the lists the constructor creates, or supply their own lists through the
 * setters.
 */
package br.com.selsaren.IP.model;

import java.util.ArrayList;
import java.util.List;

public class FichaManutencao {

    private boolean assinou;
    private String dataInic;
    private String horaInic;
    private String codiPoab;
    private String codiEmpr;
    private String codiImpl;
    private String medicao;
    private String codiExec;
    private String codiTurn;
    private String codiSoli;
    private String codiMoto;
    private String codiLotr;
    private String codiOper;
    private String codiEmprCust;
    private String codiCust;
    private String numeNF;
    private String valorNF;
    private String codiUsua;
    private String dataFina;
    private String horaFina;
    private String coletor;
    private String numeDocu;
    private String dataHoraInic;
    private String dataHoraFina;
    private List<FichaManutencaoItemLB> listaFichaManutencaoItemLB;
    private List<FichaManutencaoItemFT> listaFichaManutencaoItemFT;

    /**
     * The parameter order differs from the field order (for example, dataFina comes before
     * horaInic), so callers must follow the signature itself. Both item lists start empty rather
     * than null.
     */
    public FichaManutencao(String numeDocu, String codiPoab, String dataInic, String dataFina, String horaInic, String horaFina, String dataHoraInic, String dataHoraFina, String coletor, String codiEmpr, String codiImpl, String medicao, String codiEmprCust, String codiCust, String codiMoto, String codiLotr, String codiOper, String codiExec, String numeNF, String valorNF, String codiTurn, String codiUsua, String codiSoli) {
        this.dataInic = dataInic;
        this.horaInic = horaInic;
        this.codiPoab = codiPoab;
        this.codiEmpr = codiEmpr;
        this.codiImpl = codiImpl;
        this.medicao = medicao;
        this.codiExec = codiExec;
        this.codiTurn = codiTurn;
        this.codiSoli = codiSoli;
        this.codiMoto = codiMoto;
        this.codiLotr = codiLotr;
        this.codiOper = codiOper;
        this.codiEmprCust = codiEmprCust;
        this.codiCust = codiCust;
        this.numeNF = numeNF;
        this.valorNF = valorNF;
        this.codiUsua = codiUsua;
        this.dataFina = dataFina;
        this.horaFina = horaFina;
        this.coletor = coletor;
        this.numeDocu = numeDocu;
        this.dataHoraInic = dataHoraInic;
        this.dataHoraFina = dataHoraFina;
        // Each header gets its own new list, so two headers share item lists only if the same list
        // is later passed to both setters.
        this.listaFichaManutencaoItemLB = new ArrayList<>();
        this.listaFichaManutencaoItemFT = new ArrayList<>();
    }

    /**
     * Returns the live list, so calling add on the result attaches an item to this record.
     */
    public List<FichaManutencaoItemLB> getListaFichaManutencaoItemLB() {
        return listaFichaManutencaoItemLB;
    }

    /**
     * Replaces the reference without copying; passing null makes the getter return null from then
     * on.
     */
    public void setListaFichaManutencaoItemLB(List<FichaManutencaoItemLB> listaFichaManutencaoItemLB) {
        this.listaFichaManutencaoItemLB = listaFichaManutencaoItemLB;
    }

    /**
     * Returns the live list, so changes made by callers are seen by every other holder of this
     * record.
     */
    public List<FichaManutencaoItemFT> getListaFichaManutencaoItemFT() {
        return listaFichaManutencaoItemFT;
    }

    public void setListaFichaManutencaoItemFT(List<FichaManutencaoItemFT> listaFichaManutencaoItemFT) {
        this.listaFichaManutencaoItemFT = listaFichaManutencaoItemFT;
    }

    /**
     * No scalar field has a setter, so these values cannot change after construction.
     */
    public String getNumeDocu() {
        return numeDocu;
    }

    public String getCodiPoab() {
        return codiPoab;
    }

    public String getDataInic() {
        return dataInic;
    }

    public String getDataFina() {
        return dataFina;
    }

    public String getHoraInic() {
        return horaInic;
    }

    public String getHoraFina() {
        return horaFina;
    }

    public String getDataHoraInic() {
        return dataHoraInic;
    }

    public String getDataHoraFina() {
        return dataHoraFina;
    }

    public String getColetor() {
        return coletor;
    }

    public String getCodiEmpr() {
        return codiEmpr;
    }

    public String getCodiImpl() {
        return codiImpl;
    }

    public String getMedicao() {
        return medicao;
    }

    public String getCodiEmprCust() {
        return codiEmprCust;
    }

    public String getCodiCust() {
        return codiCust;
    }

    public String getCodiMoto() {
        return codiMoto;
    }

    public String getCodiLotr() {
        return codiLotr;
    }

    public String getCodiOper() {
        return codiOper;
    }

    public String getCodiExec() {
        return codiExec;
    }

    public String getNumeNF() {
        return numeNF;
    }

    public String getValorNF() {
        return valorNF;
    }

    public String getCodiTurn() {
        return codiTurn;
    }

    public String getCodiUsua() {
        return codiUsua;
    }

    public String getCodiSoli() {
        return codiSoli;
    }
}
