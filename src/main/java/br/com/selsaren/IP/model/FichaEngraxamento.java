/*
 * Mutable holder for one greasing record whose 27 values are all kept as strings, with no parsing
 * or validation. Code either builds it empty through the no-arg constructor and fills it with
 * setters, or passes every value at once to the positional constructor. The fields have no access
 * modifier, so classes in the same package can read and write them directly as well as through the
 * accessors. getDataHoraFinal is the only method that derives anything: it joins the end date and
 * end time into one display string.
 */
package br.com.selsaren.IP.model;

public class FichaEngraxamento {
    /**
     * No getter is declared for hashID, so outside code can only change it through setHashID; only
     * classes in this package can read it, through the field itself.
     */
    String hashID;
    String documento;
    String coletor;
    String dataI;
    String horaI;
    String dataF;
    String horaF;
    String codiEmpr;
    String codiImpl;
    String medicao;
    String codiPoab;
    String codiSoli;
    String codiExec;
    String codiMoto;
    String codiEmprCust;
    String codiCust;
    String codiTurn;
    String codiLotr;
    String codiOper;
    String notaFiscal;
    String valorNF;
    String codiLubr;
    String qtd;
    String codiUsua;
    String codiCama;
    /**
     * dataHoraI and dataHoraF are stored separately from dataI/horaI and dataF/horaF; changing one
     * group never updates the other.
     */
    String dataHoraI;
    String dataHoraF;

    /**
     * Every field starts as "" rather than null, so getters on a fresh object return empty strings
     * and getDataHoraFinal returns " - ".
     */
    public FichaEngraxamento() {
        this.hashID = "";
        this.documento = "";
        this.coletor = "";
        this.dataI = "";
        this.horaI = "";
        this.dataF = "";
        this.horaF = "";
        this.codiEmpr = "";
        this.codiImpl = "";
        this.medicao = "";
        this.codiPoab = "";
        this.codiSoli = "";
        this.codiExec = "";
        this.codiMoto = "";
        this.codiEmprCust = "";
        this.codiCust = "";
        this.codiTurn = "";
        this.codiLotr = "";
        this.codiOper = "";
        this.notaFiscal = "";
        this.valorNF = "";
        this.codiLubr = "";
        this.qtd = "";
        this.codiUsua = "";
        this.codiCama = "";
        this.dataHoraI = "";
        this.dataHoraF = "";
    }

    /**
     * All 27 parameters are Strings and follow the field declaration order, so the compiler cannot
     * catch two swapped arguments; nulls passed here are stored as given.
     */
    public FichaEngraxamento(String hashID, String documento, String coletor, String dataI, String horaI, String dataF, String horaF, String codiEmpr, String codiImpl, String medicao, String codiPoab, String codiSoli, String codiExec, String codiMoto, String codiEmprCust, String codiCust, String codiTurn, String codiLotr, String codiOper, String notaFiscal, String valorNF, String codiLubr, String qtd, String codiUsua, String codiCama, String dataHoraI, String dataHoraF) {
        this.hashID = hashID;
        this.documento = documento;
        this.coletor = coletor;
        this.dataI = dataI;
        this.horaI = horaI;
        this.dataF = dataF;
        this.horaF = horaF;
        this.codiEmpr = codiEmpr;
        this.codiImpl = codiImpl;
        this.medicao = medicao;
        this.codiPoab = codiPoab;
        this.codiSoli = codiSoli;
        this.codiExec = codiExec;
        this.codiMoto = codiMoto;
        this.codiEmprCust = codiEmprCust;
        this.codiCust = codiCust;
        this.codiTurn = codiTurn;
        this.codiLotr = codiLotr;
        this.codiOper = codiOper;
        this.notaFiscal = notaFiscal;
        this.valorNF = valorNF;
        this.codiLubr = codiLubr;
        this.qtd = qtd;
        this.codiUsua = codiUsua;
        this.codiCama = codiCama;
        this.dataHoraI = dataHoraI;
        this.dataHoraF = dataHoraF;
    }

    public void setHashID(String hashID) {
        this.hashID = hashID;
    }

    /**
     * Reads dataF and horaF, not the dataHoraF field. For example, dataF "d1" and horaF "h1" give
     * "d1 - h1". Java string concatenation writes a null field as "null".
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

    public String getCodiPoab() {
        return codiPoab;
    }

    public String getCodiSoli() {
        return codiSoli;
    }

    public String getCodiExec() {
        return codiExec;
    }

    public String getCodiMoto() {
        return codiMoto;
    }

    public String getCodiEmprCust() {
        return codiEmprCust;
    }

    public String getCodiCust() {
        return codiCust;
    }

    public String getCodiTurn() {
        return codiTurn;
    }

    public String getCodiLotr() {
        return codiLotr;
    }

    public String getCodiOper() {
        return codiOper;
    }

    public String getNotaFiscal() {
        return notaFiscal;
    }

    public String getValorNF() {
        return valorNF;
    }

    public String getCodiLubr() {
        return codiLubr;
    }

    public String getQtd() {
        return qtd;
    }

    public String getCodiUsua() {
        return codiUsua;
    }

    public String getCodiCama() {
        return codiCama;
    }

    public String getDataHoraI() {
        return dataHoraI;
    }

    public String getDataHoraF() {
        return dataHoraF;
    }

    /**
     * Each setter overwrites one field with no checks. Other fields are left alone, so setting
     * dataF or horaF does not refresh dataHoraF.
     */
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

    public void setCodiPoab(String codiPoab) {
        this.codiPoab = codiPoab;
    }

    public void setCodiSoli(String codiSoli) {
        this.codiSoli = codiSoli;
    }

    public void setCodiExec(String codiExec) {
        this.codiExec = codiExec;
    }

    public void setCodiMoto(String codiMoto) {
        this.codiMoto = codiMoto;
    }

    public void setCodiEmprCust(String codiEmprCust) {
        this.codiEmprCust = codiEmprCust;
    }

    public void setCodiCust(String codiCust) {
        this.codiCust = codiCust;
    }

    public void setCodiTurn(String codiTurn) {
        this.codiTurn = codiTurn;
    }

    public void setCodiLotr(String codiLotr) {
        this.codiLotr = codiLotr;
    }

    public void setCodiOper(String codiOper) {
        this.codiOper = codiOper;
    }

    public void setNotaFiscal(String notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public void setValorNF(String valorNF) {
        this.valorNF = valorNF;
    }

    public void setCodiLubr(String codiLubr) {
        this.codiLubr = codiLubr;
    }

    public void setQtd(String qtd) {
        this.qtd = qtd;
    }

    public void setCodiUsua(String codiUsua) {
        this.codiUsua = codiUsua;
    }

    public void setCodiCama(String codiCama) {
        this.codiCama = codiCama;
    }

    public void setDataHoraI(String dataHoraI) {
        this.dataHoraI = dataHoraI;
    }

    public void setDataHoraF(String dataHoraF) {
        this.dataHoraF = dataHoraF;
    }
}
