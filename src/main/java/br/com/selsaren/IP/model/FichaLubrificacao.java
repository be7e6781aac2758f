/*
 * Mutable header of a lubrication record that holds a list of FichaLubrificacaoItem lines plus 23
 * string fields for document, collector, dates, codes and invoice data. The positional constructor
 * fills only the string fields, and setListaLubrificacaoItens attaches the item list afterwards.
 * Unlike FichaEngraxamento, neither constructor assigns defaults, so anything not supplied stays
 * null. getDataHoraFinal builds the same "end date - end time" display string as in
 * FichaEngraxamento.
 */
package br.com.selsaren.IP.model;

import java.util.ArrayList;

public class FichaLubrificacao {
    /**
     * Neither constructor creates this list, so getListaLubrificacaoItens returns null until
     * setListaLubrificacaoItens is called.
     */
    ArrayList<FichaLubrificacaoItem> listaLubrificacaoItens;
    String documento;
    String coletor;
    String dataI;
    String horaI;
    String dataF;
    String horaF;
    String codiEmpr;
    String codiImpl;
    String medicao;
    String codiEmprCust;
    String codiCust;
    String codiMoto;
    String codiLotr;
    String codiOper;
    String codiExec;
    String codiPoab;
    String notaFiscal;
    String valorNF;
    String codiTurn;
    String codiUsua;
    String codiSoli;
    String dataHoraI;
    String dataHoraF;

    /**
     * Leaves every field null. A caller that reads values before setting them gets null, and
     * getDataHoraFinal returns "null - null".
     */
    public FichaLubrificacao() {
    }

    /**
     * The parameter order differs from FichaEngraxamento's constructor (codiEmprCust and codiCust
     * follow medicao here, and codiSoli comes near the end), so code that builds both kinds of
     * record must follow each signature separately. The item list is not a parameter.
     */
    public FichaLubrificacao(String documento, String coletor, String dataI, String horaI, String dataF, String horaF, String codiEmpr, String codiImpl, String medicao, String codiEmprCust, String codiCust, String codiMoto, String codiLotr, String codiOper, String codiExec, String codiPoab, String notaFiscal, String valorNF, String codiTurn, String codiUsua, String codiSoli, String dataHoraI, String dataHoraF) {
        this.documento = documento;
        this.coletor = coletor;
        this.dataI = dataI;
        this.horaI = horaI;
        this.dataF = dataF;
        this.horaF = horaF;
        this.codiEmpr = codiEmpr;
        this.codiImpl = codiImpl;
        this.medicao = medicao;
        this.codiEmprCust = codiEmprCust;
        this.codiCust = codiCust;
        this.codiMoto = codiMoto;
        this.codiLotr = codiLotr;
        this.codiOper = codiOper;
        this.codiExec = codiExec;
        this.codiPoab = codiPoab;
        this.notaFiscal = notaFiscal;
        this.valorNF = valorNF;
        this.codiTurn = codiTurn;
        this.codiUsua = codiUsua;
        this.codiSoli = codiSoli;
        this.dataHoraI = dataHoraI;
        this.dataHoraF = dataHoraF;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this record's
     * contents.
     */
    public ArrayList<FichaLubrificacaoItem> getListaLubrificacaoItens() {
        return listaLubrificacaoItens;
    }

    /**
     * Stores the reference it is given without copying, so later changes made through the caller's
     * list show up here.
     */
    public void setListaLubrificacaoItens(ArrayList<FichaLubrificacaoItem> listaLubrificacaoItens) {
        this.listaLubrificacaoItens = listaLubrificacaoItens;
    }

    /**
     * Joins dataF and horaF with " - " and ignores dataHoraF. For example, "d1" and "h1" give "d1
     * - h1".
     */
    public String getDataHoraFinal() {
        return this.dataF + " - " + horaF;
    }

    public String getDocumento() {
        return documento;
    }

    public String getColetor() {
        return coletor;
    }

    public String getDataI() {
        return dataI;
    }

    public String getHoraI() {
        return horaI;
    }

    public String getDataF() {
        return dataF;
    }

    public String getHoraF() {
        return horaF;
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

    public String getCodiPoab() {
        return codiPoab;
    }

    public String getNotaFiscal() {
        return notaFiscal;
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

    /**
     * dataHoraI and dataHoraF are independent values; nothing here derives them from the separate
     * date and time fields.
     */
    public String getDataHoraI() {
        return dataHoraI;
    }

    public String getDataHoraF() {
        return dataHoraF;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setColetor(String coletor) {
        this.coletor = coletor;
    }

    public void setDataI(String dataI) {
        this.dataI = dataI;
    }

    public void setHoraI(String horaI) {
        this.horaI = horaI;
    }

    public void setDataF(String dataF) {
        this.dataF = dataF;
    }

    public void setHoraF(String horaF) {
        this.horaF = horaF;
    }

    public void setCodiEmpr(String codiEmpr) {
        this.codiEmpr = codiEmpr;
    }

    public void setCodiImpl(String codiImpl) {
        this.codiImpl = codiImpl;
    }

    public void setMedicao(String medicao) {
        this.medicao = medicao;
    }

    public void setCodiEmprCust(String codiEmprCust) {
        this.codiEmprCust = codiEmprCust;
    }

    public void setCodiCust(String codiCust) {
        this.codiCust = codiCust;
    }

    public void setCodiMoto(String codiMoto) {
        this.codiMoto = codiMoto;
    }

    public void setCodiLotr(String codiLotr) {
        this.codiLotr = codiLotr;
    }

    public void setCodiOper(String codiOper) {
        this.codiOper = codiOper;
    }

    public void setCodiExec(String codiExec) {
        this.codiExec = codiExec;
    }

    public void setCodiPoab(String codiPoab) {
        this.codiPoab = codiPoab;
    }

    public void setNotaFiscal(String notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public void setValorNF(String valorNF) {
        this.valorNF = valorNF;
    }

    public void setCodiTurn(String codiTurn) {
        this.codiTurn = codiTurn;
    }

    public void setCodiUsua(String codiUsua) {
        this.codiUsua = codiUsua;
    }

    public void setCodiSoli(String codiSoli) {
        this.codiSoli = codiSoli;
    }

    public void setDataHoraI(String dataHoraI) {
        this.dataHoraI = dataHoraI;
    }

    public void setDataHoraF(String dataHoraF) {
        this.dataHoraF = dataHoraF;
    }

}
