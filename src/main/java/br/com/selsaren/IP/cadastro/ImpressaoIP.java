/*
 * Prints a receipt for one saved record, either a maintenance record with a list of items
 * (FichaManutencao) or a greasing record (FichaEngraxamento), on a Bluetooth printer driven by
 * PrinterActivity. imprimir stores the activity and picks the record type from idFicha. Each type
 * has two paths. When PrinterActivity.isDDP350 is set, the whole receipt is built as tagged text
 * in dppImprimir and sent in one call. Otherwise ESC/POS command arrays and encoded text are
 * streamed piece by piece. Both paths load the record by idRecord and turn stored codes into "code
 * - description" strings, and any field whose value comes out null or blank is left off the
 * receipt.
 */
package br.com.selsaren.IP.cadastro;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.model.FichaEngraxamento;
import br.com.selsaren.IP.model.FichaManutencao;
import br.com.selsaren.IP.model.FichaManutencaoItemLB;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.IP.table.TabTurno;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.bluetooth.printerZJ5802.command.Command;
import br.com.selsaren.bluetooth.printerZJ5802.command.PrinterCommand;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.util.Decimal;
import br.com.selsaren.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Only idFicha and idRecord travel through the Parcel. printerActivity and dppImprimir stay null
 * until imprimir runs, so every helper that calls getString or appends to the buffer must be
 * reached through imprimir.
 */
public class ImpressaoIP implements Impressao {

    /**
     * Selects the record type. Only Global.ID_TELA_MB and Global.ID_TELA_ENGRAXAMENTO print
     * anything, and the -1 set by the no-argument constructor leads to the invalid-record toast.
     */
    private int idFicha;
    /**
     * Record key, converted with String.valueOf before each database lookup, so -1 is passed as
     * the text "-1".
     */
    private long idRecord;
    /**
     * Set on every imprimir call. It is used both as the output channel and as the source of
     * string resources for labels.
     */
    private PrinterActivity printerActivity;
    /**
     * Rebuilt as a new buffer at the start of each DPP print method, so text from an earlier
     * receipt never carries over. dppAddLinha, dppAddCabecalho and dppAddRodape all append to it.
     */
    StringBuffer dppImprimir;
    /**
     * Compared against trimmed values, so a field made only of spaces counts as absent.
     */
    private final String C_VAZIO = "";

    public ImpressaoIP(int idFicha, long idRecord) {
        super();
        this.idFicha = idFicha;
        this.idRecord = idRecord;
    }

    /**
     * Delegates to readFromParcel, which must read the fields in the same order that writeToParcel
     * writes them.
     */
    public ImpressaoIP(Parcel in) {
        super();
        readFromParcel(in);
    }

    public ImpressaoIP() {
        this(-1, -1);
    }

    @Override
    public boolean moduloUtilizaImpressora() {
        // Reads the same configuration flag that fichaPossuiImpressao checks for each printable
        // record type.
        return ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_IMPRIMIR_LUBRIFICACAO);
    }

    @Override
    public boolean fichaPossuiImpressao() {
        // Both record types (12 and 14) depend on the same FLD_IMPRIMIR_LUBRIFICACAO flag. Any
        // other idFicha never has a printout.
        return (idFicha == Global.ID_TELA_MB
                && ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_IMPRIMIR_LUBRIFICACAO))
                || (idFicha == Global.ID_TELA_ENGRAXAMENTO
                && ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_IMPRIMIR_LUBRIFICACAO));
    }

    @Override
    public void imprimir(PrinterActivity pPrinterActivity) {
        //Salva parâmetro
        printerActivity = pPrinterActivity;

        //Se for lubrificação
        if (idFicha == Global.ID_TELA_MB) {
            //Impressão lubrificação
            imprimirLubrificacao();
        } else if (idFicha == Global.ID_TELA_ENGRAXAMENTO) {
            //Impressão engraxamento
            imprimirEngraxamento();
        } else {
            // Any other idFicha only shows a short toast, and no bytes reach the printer.
            ToastUtil.showShortInfo(pPrinterActivity, pPrinterActivity.getString(R.string.FICHA_INVALIDA));
        }
    }

    /**
     * Byte-stream receipt for the maintenance record. The order is: header, left-aligned
     * label/value lines, a centred item section, then the signature and timestamp footer.
     */
    private void imprimirLubrificacao() {
        //Se é DDP350
        if (PrinterActivity.isDDP350) {
            // The DDP350 path is taken before the record is loaded, so that record is read only
            // once, inside imprimirLubrificacaoDPP.
            imprimirLubrificacaoDPP();
            return;
        }
        // The footer timestamp below comes from the clock at print time, not from this record.
        FichaManutencao fichaLubrificacao = (new DBManutencao()).getFichaManutencao(String.valueOf(idRecord));

        //Monta materiais impressão
        int I;
        String mStrDate;

        SimpleDateFormat formatar;

        formatar = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        // Six line feeds follow the timestamp, so blank paper comes out before the feed and cut
        // commands.
        mStrDate = formatar.format(new Date(System.currentTimeMillis())) + "\n\n\n\n\n\n";

        // Command.ESC_Align and Command.GS_ExclamationMark are static arrays shared by every
        // print. The parameter byte at index 2 is overwritten before each send, so every block
        // sets its own alignment and size instead of relying on earlier state.
        Command.ESC_Align[2] = 1;

        printerActivity.sendDataByte(Command.ESC_Align);

        // Under ESC/POS GS !, 0x11 selects double width and double height, which applies only to
        // the header line.
        Command.GS_ExclamationMark[2] = 0x11;
        printerActivity.sendDataByte(Command.GS_ExclamationMark);
        printerActivity.sendDataByte(Command.FontBold);

        // A failed read of NOME_EMPRESA prints two fallback lines instead of the company name. The
        // second of these is already in normal size.
        try {
            String nomeEmpresa = ParametrosIP.getInstance().getConfig("NOME_EMPRESA");
            printerActivity.sendDataByte(getInfoByte(nomeEmpresa, 1));
        } catch (IOException e) {
            printerActivity.sendDataByte(getInfoByte(R.string.IMP_SISMA, 1));
            Command.GS_ExclamationMark[2] = 0x00;
            printerActivity.sendDataByte(Command.GS_ExclamationMark);
            printerActivity.sendDataByte(Command.FontNormal);
            printerActivity.sendDataByte(getInfoByte(R.string.IMP_MANUTENCAO, 1));
        }

        // Size and weight are reset here on both branches, so the lines below are printed normal
        // whether or not the try block failed.
        Command.GS_ExclamationMark[2] = 0x00;
        printerActivity.sendDataByte(Command.GS_ExclamationMark);
        printerActivity.sendDataByte(Command.FontNormal);
        printerActivity.sendDataByte(getInfoByte("---------", 1));
        printerActivity.sendDataByte(getInfoByte(R.string.IMP_LUBR_COMPROVATE, 1));
        printerActivity.sendDataByte(getInfoByte("================================", 1));

        // Parameter 0 left-aligns the label/value lines that follow.
        Command.ESC_Align[2] = 0;
        printerActivity.sendDataByte(Command.ESC_Align);

        //Coletor
        printerSendData(R.string.IMP_LUBR_COLETOR, fichaLubrificacao.getColetor());

        //Data/Hora Final
        printerSendData(R.string.IMP_LUBR_DATA, fichaLubrificacao.getDataFina() + " - " + fichaLubrificacao.getHoraFina());

        //Ponto
        printerSendData(R.string.IMP_LUBR_PONTO, getInfoPonto(fichaLubrificacao.getCodiPoab()));

        //Empresa Implemento
        printerSendData(R.string.IMP_LUBR_EMPRIMP, getInfoEmpr(fichaLubrificacao.getCodiEmpr()));

        //Implemento
        printerSendData(R.string.IMP_LUBR_IMPLEMENTO, getInfoImplemento(fichaLubrificacao.getCodiEmpr(), fichaLubrificacao.getCodiImpl()));

        //Medição
        if (!TextUtils.isEmpty(fichaLubrificacao.getMedicao())) {
            // Shown only when non-empty, formatted by Decimal.formatDouble with two decimal
            // places.
            printerSendData(R.string.IMP_LUBR_MEDICAO, Decimal.formatDouble(fichaLubrificacao.getMedicao(), 2));
        }

        //Turno
        printerSendData(R.string.IMP_LUBR_TURNO, getInfoTurno(fichaLubrificacao.getCodiTurn()));

        //Empresa Custo
        printerSendData(R.string.IMP_ENGR_EMPRCUST, getInfoEmpr(fichaLubrificacao.getCodiEmprCust()));

        //Custo
        printerSendData(R.string.IMP_ENGR_CUSTO, getInfoCCusto(fichaLubrificacao.getCodiEmprCust(), fichaLubrificacao.getCodiCust()));

        //Solicitante
        printerSendData(R.string.IMP_ENGR_SOLI, getinfoSolicitante(fichaLubrificacao.getCodiSoli()));

        //Motorista
        printerSendData(R.string.IMP_LUBR_MOTO, getInfoMoto(fichaLubrificacao.getCodiMoto()));

        //Executor
        printerSendData(R.string.IMP_LUBR_EXECUTOR, getInfoExecutor(fichaLubrificacao.getCodiExec()));

        //Local
        printerSendData(R.string.IMP_LUBR_LOTR, getInfoLotr(fichaLubrificacao.getCodiLotr()));

        //Nota Fiscal
        if (!TextUtils.isEmpty(fichaLubrificacao.getNumeNF())) {
            // An empty invoice number drops the line. The invoice value below is checked on its
            // own, so either one can print without the other.
            printerSendData(R.string.IMP_LUBR_NF, fichaLubrificacao.getNumeNF());
        }

        //Valor NF
        if (!TextUtils.isEmpty(fichaLubrificacao.getValorNF())) {
            printerSendData(R.string.IMP_LUBR_VALOR_NF, Decimal.formatDouble(fichaLubrificacao.getValorNF(), 2));
        }

        // The item heading is centred and bold, and weight returns to normal before the first
        // item.
        Command.ESC_Align[2] = 1;
        printerActivity.sendDataByte(Command.ESC_Align);
        printerActivity.sendDataByte(Command.FontBold);
        printerActivity.sendDataByte(getInfoByte("-----ITENS----", 1));
        printerActivity.sendDataByte(Command.FontNormal);

        I = 0;
        // With an empty item list, only the heading is printed and the footer follows directly.
        for (FichaManutencaoItemLB lubrificacaoItem : fichaLubrificacao.getListaFichaManutencaoItemLB()) {
            if (I != 0) {
                Command.ESC_Align[2] = 1;
                printerActivity.sendDataByte(Command.ESC_Align);
                printerActivity.sendDataByte(getInfoByte("------------", 1));
            } else {
                I++;
            }

            // Alignment goes back to left on every item because the separator on the previous pass
            // left it centred.
            Command.ESC_Align[2] = 0;
            printerActivity.sendDataByte(Command.ESC_Align);

            //Compartimento
            printerSendData(R.string.IMP_LUBR_COMP, getInfoComp(lubrificacaoItem.getCodiComp()));

            //Tipo
            printerSendData(R.string.IMP_LUBR_TIPO, getInfoTipo(lubrificacaoItem.getTipo()));

            //Material
            printerSendData(R.string.IMP_LUBR_MATE, getInfoMaterial(lubrificacaoItem.getCodiMate()));

            //Quantidade
            if (!TextUtils.isEmpty(lubrificacaoItem.getQtd())) {
                printerSendData(R.string.IMP_LUBR_QTD, Decimal.formatDouble(lubrificacaoItem.getQtd(), 2));
            }

            //Frasco
            if (!TextUtils.isEmpty(lubrificacaoItem.getFrascoInfo())) {
                printerSendData(R.string.IMP_LUBR_FRASCO, lubrificacaoItem.getFrascoInfo());
            }

            //Causa manutenção
            printerSendData(R.string.IMP_LUBR_CAUSA, getInfoCama(lubrificacaoItem.getCodiCama()));

        }

        // Three line feeds after the closing rule leave space above the signature line.
        printerActivity.sendDataByte(getInfoByte("================================", 3));

        // Size is forced back to normal even though it was already reset, so the footer never
        // depends on earlier state.
        Command.GS_ExclamationMark[2] = 0x00;
        printerActivity.sendDataByte(Command.GS_ExclamationMark);
        Command.ESC_Align[2] = 1;
        printerActivity.sendDataByte(Command.ESC_Align);
        printerActivity.sendDataByte(getInfoByte("_________________________", 1));
        printerActivity.sendDataByte(getInfoByte(R.string.IMP_ASSINATURA, 2));
        // The label is followed by a space plus the " " extra and no line feed, so the timestamp
        // sent next lands on the same line.
        printerActivity.sendDataByte(getInfoByte(R.string.IMP_IMPRESSAO, " ", 0));

        printerActivity.sendDataString(mStrDate);
        // Paper is fed with argument 48, then the GS V command is sent last to end the receipt.
        printerActivity.sendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(48));
        printerActivity.sendDataByte(Command.GS_V_m_n);
    }

    /**
     * Same fields, same order and same skip rules as the byte path, but written into dppImprimir
     * as tagged text. The item heading here comes from the IMP_ITENS resource rather than a
     * literal.
     */
    private void imprimirLubrificacaoDPP() {
        FichaManutencao fichaLubrificacao = (new DBManutencao()).getFichaManutencao(String.valueOf(idRecord));

        // A new buffer per receipt, filled by header, lines and footer before the single send at
        // the end.
        dppImprimir = new StringBuffer();

        //Cabeçalho
        dppAddCabecalho(R.string.IMP_LUBR_COMPROVATE);

        //Coletor
        dppAddLinha(R.string.IMP_LUBR_COLETOR, fichaLubrificacao.getColetor());

        //Data/Hora Final
        dppAddLinha(R.string.IMP_LUBR_DATA, fichaLubrificacao.getDataFina() + " - " + fichaLubrificacao.getHoraFina());

        //Ponto
        dppAddLinha(R.string.IMP_LUBR_PONTO, getInfoPonto(fichaLubrificacao.getCodiPoab()));

        //Empresa Implemento
        dppAddLinha(R.string.IMP_LUBR_EMPRIMP, getInfoEmpr(fichaLubrificacao.getCodiEmpr()));

        //Implemento
        dppAddLinha(R.string.IMP_LUBR_IMPLEMENTO, getInfoImplemento(fichaLubrificacao.getCodiEmpr(), fichaLubrificacao.getCodiImpl()));

        //Medição
        if (!TextUtils.isEmpty(fichaLubrificacao.getMedicao())) {
            dppAddLinha(R.string.IMP_LUBR_MEDICAO, Decimal.formatDouble(fichaLubrificacao.getMedicao(), 2));
        }

        //Turno
        dppAddLinha(R.string.IMP_LUBR_TURNO, getInfoTurno(fichaLubrificacao.getCodiTurn()));

        //Empresa Custo
        dppAddLinha(R.string.IMP_ENGR_EMPRCUST, getInfoEmpr(fichaLubrificacao.getCodiEmprCust()));

        //Custo
        dppAddLinha(R.string.IMP_ENGR_CUSTO, getInfoCCusto(fichaLubrificacao.getCodiEmprCust(), fichaLubrificacao.getCodiCust()));

        //Solicitante
        dppAddLinha(R.string.IMP_ENGR_SOLI, getinfoSolicitante(fichaLubrificacao.getCodiSoli()));

        //Motorista
        dppAddLinha(R.string.IMP_LUBR_MOTO, getInfoMoto(fichaLubrificacao.getCodiMoto()));

        //Executor
        dppAddLinha(R.string.IMP_LUBR_EXECUTOR, getInfoExecutor(fichaLubrificacao.getCodiExec()));

        //Local
        dppAddLinha(R.string.IMP_LUBR_LOTR, getInfoLotr(fichaLubrificacao.getCodiLotr()));

        //Nota Fiscal
        if (!TextUtils.isEmpty(fichaLubrificacao.getNumeNF())) {
            dppAddLinha(R.string.IMP_LUBR_NF, fichaLubrificacao.getNumeNF());
        }

        //Valor NF
        if (!TextUtils.isEmpty(fichaLubrificacao.getValorNF())) {
            dppAddLinha(R.string.IMP_LUBR_VALOR_NF, Decimal.formatDouble(fichaLubrificacao.getValorNF(), 2));
        }

        // Two breaks and a centring tag come before the item heading. Each dppAddLinha then starts
        // with its own reset and left tag.
        dppImprimir.append("{br}{br}{center}").append(printerActivity.getString(R.string.IMP_ITENS));

        //Itens
        int I = 0;
        for (FichaManutencaoItemLB lubrificacaoItem : fichaLubrificacao.getListaFichaManutencaoItemLB()) {
            // Same first-item rule as the byte path. Zero breaks return the separator text
            // unchanged.
            if (I != 0) {
                dppImprimir.append(getStringComSeparador("{br}------------", 0));
            } else {
                I++;
            }

            //Compartimento
            dppAddLinha(R.string.IMP_LUBR_COMP, getInfoComp(lubrificacaoItem.getCodiComp()));

            //Tipo
            dppAddLinha(R.string.IMP_LUBR_TIPO, getInfoTipo(lubrificacaoItem.getTipo()));

            //Material
            dppAddLinha(R.string.IMP_LUBR_MATE, getInfoMaterial(lubrificacaoItem.getCodiMate()));

            //Quantidade
            if (!TextUtils.isEmpty(lubrificacaoItem.getQtd())) {
                dppAddLinha(R.string.IMP_LUBR_QTD, Decimal.formatDouble(lubrificacaoItem.getQtd(), 2));
            }

            //Frasco
            if (!TextUtils.isEmpty(lubrificacaoItem.getFrascoInfo())) {
                dppAddLinha(R.string.IMP_LUBR_FRASCO, lubrificacaoItem.getFrascoInfo());
            }

            //Causa manutenção
            dppAddLinha(R.string.IMP_LUBR_CAUSA, getInfoCama(lubrificacaoItem.getCodiCama()));
        }

        //Rodape
        dppAddRodape();

        //Envia para a impressora
        printerActivity.sendDataStringBuffer(dppImprimir);
    }

    /**
     * Byte-stream receipt for the greasing record. It has no item loop. After the header fields,
     * one separator precedes a single block with the point, material (taken from getCodiLubr) and
     * quantity.
     */
    private void imprimirEngraxamento() {
        //Se é DDP350
        if (PrinterActivity.isDDP350) {
            // As with the maintenance record, the DDP350 branch returns before anything is loaded
            // or sent here.
            imprimirEngraxamentoDPP();
            return;
        }

        // The lookup key is idRecord as text, the same way the maintenance path does it.
        FichaEngraxamento fichaEngraxamento = (new DBEngraxamento()).getFichaEngraxamento(String.valueOf(idRecord));

        //Montar o material para a impressao
        String mStrDate;

        SimpleDateFormat formatar;

        formatar = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        mStrDate = formatar.format(new Date(System.currentTimeMillis())) + "\n\n\n\n\n\n";

        Command.ESC_Align[2] = 1;

        printerActivity.sendDataByte(Command.ESC_Align);

        // Double width and height again cover only the company name or the first fallback line.
        Command.GS_ExclamationMark[2] = 0x11;
        printerActivity.sendDataByte(Command.GS_ExclamationMark);
        printerActivity.sendDataByte(Command.FontBold);

        // On IOException the header falls back to the two resource lines, the second already in
        // normal size.
        try {
            String nomeEmpresa = ParametrosIP.getInstance().getConfig("NOME_EMPRESA");
            printerActivity.sendDataByte(getInfoByte(nomeEmpresa, 1));
        } catch (IOException e) {
            printerActivity.sendDataByte(getInfoByte(R.string.IMP_SISMA, 1));
            Command.GS_ExclamationMark[2] = 0x00;
            printerActivity.sendDataByte(Command.GS_ExclamationMark);
            printerActivity.sendDataByte(Command.FontNormal);
            printerActivity.sendDataByte(getInfoByte(R.string.IMP_MANUTENCAO, 1));
        }

        // Normal size and weight are restored here on both branches before the title lines.
        Command.GS_ExclamationMark[2] = 0x00;
        printerActivity.sendDataByte(Command.GS_ExclamationMark);
        printerActivity.sendDataByte(Command.FontNormal);
        printerActivity.sendDataByte(getInfoByte("---------", 1));
        printerActivity.sendDataByte(getInfoByte(R.string.IMP_ENGR_COMPROVATE, 1));
        printerActivity.sendDataByte(getInfoByte("================================", 1));

        // Left alignment applies to every label/value line up to the separator.
        Command.ESC_Align[2] = 0;
        printerActivity.sendDataByte(Command.ESC_Align);

        //Coletor
        printerSendData(R.string.IMP_ENGR_COLETOR, fichaEngraxamento.getColetor());

        //Data e hora Final
        printerSendData(R.string.IMP_ENGR_DATA, fichaEngraxamento.getDataHoraFinal());

        //Empresa Implemento
        printerSendData(R.string.IMP_ENGR_EMPRIMP, getInfoEmpr(fichaEngraxamento.getCodiEmpr()));

        //Implemento
        printerSendData(R.string.IMP_ENGR_IMPLEMENTO, getInfoImplemento(fichaEngraxamento.getCodiEmpr(), fichaEngraxamento.getCodiImpl()));

        //Medição
        if (!TextUtils.isEmpty(fichaEngraxamento.getMedicao())) {
            // Measurement is printed only when present, with two decimals.
            printerSendData(R.string.IMP_ENGR_MEDICAO, Decimal.formatDouble(fichaEngraxamento.getMedicao(), 2));
        }

        //Empresa Custo
        printerSendData(R.string.IMP_ENGR_EMPRCUST, getInfoEmpr(fichaEngraxamento.getCodiEmprCust()));

        //Custo
        printerSendData(R.string.IMP_ENGR_CUSTO, getInfoCCusto(fichaEngraxamento.getCodiEmprCust(), fichaEngraxamento.getCodiCust()));

        //Solicitante
        printerSendData(R.string.IMP_ENGR_SOLI, getinfoSolicitante(fichaEngraxamento.getCodiSoli()));

        //Motorista
        printerSendData(R.string.IMP_ENGR_MOTO, getInfoMoto(fichaEngraxamento.getCodiMoto()));

        //Executor
        printerSendData(R.string.IMP_ENGR_EXECUTOR, getInfoExecutor(fichaEngraxamento.getCodiExec()));

        //Turno
        printerSendData(R.string.IMP_ENGR_TURNO, getInfoTurno(fichaEngraxamento.getCodiTurn()));

        //Local
        printerSendData(R.string.IMP_ENGR_LOTR, getInfoLotr(fichaEngraxamento.getCodiLotr()));

        //Operação
        printerSendData(R.string.IMP_ENGR_OPER, getInfoOperacao(fichaEngraxamento.getCodiOper()));

        //Causa manutenção
        printerSendData(R.string.IMP_ENGR_CAUSA, getInfoCama(fichaEngraxamento.getCodiCama()));

        //Nota Fiscal
        if (!TextUtils.isEmpty(fichaEngraxamento.getNotaFiscal())) {
            printerSendData(R.string.IMP_ENGR_NF, fichaEngraxamento.getNotaFiscal());
        }

        //Valor NF
        if (!TextUtils.isEmpty(fichaEngraxamento.getValorNF())) {
            printerSendData(R.string.IMP_ENGR_VALOR_NF, Decimal.formatDouble(fichaEngraxamento.getValorNF(), 2));
        }

        // The centred bold dash line splits the general data from the point/material block.
        Command.ESC_Align[2] = 1;
        printerActivity.sendDataByte(Command.ESC_Align);
        printerActivity.sendDataByte(Command.FontBold);
        printerActivity.sendDataByte(getInfoByte("------------", 1));
        printerActivity.sendDataByte(Command.FontNormal);

        // Back to left alignment, because the separator block left it centred.
        Command.ESC_Align[2] = 0;
        printerActivity.sendDataByte(Command.ESC_Align);

        //Ponto
        printerSendData(R.string.IMP_ENGR_PONTO, getInfoPonto(fichaEngraxamento.getCodiPoab()));

        //Material
        printerSendData(R.string.IMP_ENGR_MATE, getInfoMaterial(fichaEngraxamento.getCodiLubr()));

        //Quantidade
        if (!TextUtils.isEmpty(fichaEngraxamento.getQtd())) {
            printerSendData(R.string.IMP_ENGR_QTD, Decimal.formatDouble(fichaEngraxamento.getQtd(), 2));
        }

        // Closing rule followed by three line feeds, matching the maintenance footer.
        printerActivity.sendDataByte(getInfoByte("================================", 3));

        Command.GS_ExclamationMark[2] = 0x00;
        printerActivity.sendDataByte(Command.GS_ExclamationMark);
        Command.ESC_Align[2] = 1;
        printerActivity.sendDataByte(Command.ESC_Align);
        printerActivity.sendDataByte(getInfoByte("_________________________", 1));
        printerActivity.sendDataByte(getInfoByte(R.string.IMP_ASSINATURA, 2));
        // Label, two spaces and no break, then the timestamp string on the same line.
        printerActivity.sendDataByte(getInfoByte(R.string.IMP_IMPRESSAO, " ", 0));
        printerActivity.sendDataString(mStrDate);
        // Feed, then the GS V command, the same ending as the maintenance receipt.
        printerActivity.sendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(48));
        printerActivity.sendDataByte(Command.GS_V_m_n);
    }

    /**
     * Tagged-text version of the greasing receipt. The field order and the empty-field rules match
     * imprimirEngraxamento.
     */
    private void imprimirEngraxamentoDPP() {
        FichaEngraxamento fichaEngraxamento = (new DBEngraxamento()).getFichaEngraxamento(String.valueOf(idRecord));
        dppImprimir = new StringBuffer();

        //Cabeçalho
        dppAddCabecalho(R.string.IMP_ENGR_COMPROVATE);

        //Coletor
        dppAddLinha(R.string.IMP_ENGR_COLETOR, fichaEngraxamento.getColetor());

        //Data e hora Final
        dppAddLinha(R.string.IMP_ENGR_DATA, fichaEngraxamento.getDataHoraFinal());

        //Empresa Implemento
        dppAddLinha(R.string.IMP_ENGR_EMPRIMP, getInfoEmpr(fichaEngraxamento.getCodiEmpr()));

        //Implemento
        dppAddLinha(R.string.IMP_ENGR_IMPLEMENTO, getInfoImplemento(fichaEngraxamento.getCodiEmpr(), fichaEngraxamento.getCodiImpl()));

        //Medição
        if (!TextUtils.isEmpty(fichaEngraxamento.getMedicao())) {
            dppAddLinha(R.string.IMP_ENGR_MEDICAO, Decimal.formatDouble(fichaEngraxamento.getMedicao(), 2));
        }

        //Empresa Custo
        dppAddLinha(R.string.IMP_ENGR_EMPRCUST, getInfoEmpr(fichaEngraxamento.getCodiEmprCust()));

        //Custo
        dppAddLinha(R.string.IMP_ENGR_CUSTO, getInfoCCusto(fichaEngraxamento.getCodiEmprCust(), fichaEngraxamento.getCodiCust()));

        //Solicitante
        dppAddLinha(R.string.IMP_ENGR_SOLI, getinfoSolicitante(fichaEngraxamento.getCodiSoli()));

        //Motorista
        dppAddLinha(R.string.IMP_ENGR_MOTO, getInfoMoto(fichaEngraxamento.getCodiMoto()));

        //Executor
        dppAddLinha(R.string.IMP_ENGR_EXECUTOR, getInfoExecutor(fichaEngraxamento.getCodiExec()));

        //Turno
        dppAddLinha(R.string.IMP_ENGR_TURNO, getInfoTurno(fichaEngraxamento.getCodiTurn()));

        //Local
        dppAddLinha(R.string.IMP_ENGR_LOTR, getInfoLotr(fichaEngraxamento.getCodiLotr()));

        //Operação
        dppAddLinha(R.string.IMP_ENGR_OPER, getInfoOperacao(fichaEngraxamento.getCodiOper()));

        //Causa manutenção
        dppAddLinha(R.string.IMP_ENGR_CAUSA, getInfoCama(fichaEngraxamento.getCodiCama()));

        //Nota Fiscal
        if (!TextUtils.isEmpty(fichaEngraxamento.getNotaFiscal())) {
            dppAddLinha(R.string.IMP_ENGR_NF, fichaEngraxamento.getNotaFiscal());
        }

        //Valor NF
        if (!TextUtils.isEmpty(fichaEngraxamento.getValorNF())) {
            dppAddLinha(R.string.IMP_ENGR_VALOR_NF, Decimal.formatDouble(fichaEngraxamento.getValorNF(), 2));
        }

        // The separator gets a break and a centring tag of its own. The dppAddLinha call that
        // follows resets to left.
        dppImprimir.append(getStringComSeparador("{br}{center}------------", 0));

        //Ponto
        dppAddLinha(R.string.IMP_ENGR_PONTO, getInfoPonto(fichaEngraxamento.getCodiPoab()));

        //Material
        dppAddLinha(R.string.IMP_ENGR_MATE, getInfoMaterial(fichaEngraxamento.getCodiLubr()));

        //Quantidade
        if (!TextUtils.isEmpty(fichaEngraxamento.getQtd())) {
            dppAddLinha(R.string.IMP_ENGR_QTD, Decimal.formatDouble(fichaEngraxamento.getQtd(), 2));
        }

        //Rodape
        dppAddRodape();

        //Envia para a impressora
        printerActivity.sendDataStringBuffer(dppImprimir);
    }

    /**
     * Skips fields that are null or equal to C_VAZIO after trimming, so absent lookups print no
     * label at all. The label is sent with zero breaks plus a trailing space, so label and value
     * share one line. Bold is switched off before the value.
     */
    private void printerSendData(int pIdRotulo, String pValor) {
        if (pValor != null && !pValor.trim().equals(C_VAZIO)) {
            printerActivity.sendDataByte(Command.FontBold);
            // getInfoByte(id, "", 0) yields the label plus one space and no line feed, so the
            // value sent next continues the same printed line.
            printerActivity.sendDataByte(getInfoByte(pIdRotulo, "", 0));
            printerActivity.sendDataByte(Command.FontNormal);
            // One line feed ends the pair, so each field takes its own line.
            printerActivity.sendDataByte(getInfoByte(pValor, 1));
        }
    }

    /**
     * Uses the same null/blank rule as printerSendData. For a shift value such as "2 - " plus the
     * description, it appends "{reset}{br}{left}{b}", the label, "{reset} " and then the value.
     * The leading reset keeps tags from an earlier line from carrying over.
     */
    private void dppAddLinha(int pIdRotulo, String pValor) {
        if (pValor != null && !pValor.trim().equals(C_VAZIO)) {
            dppImprimir.append("{reset}{br}{left}{b}").append(printerActivity.getString(pIdRotulo)).append("{reset} ").append(pValor);
        }
    }

    /**
     * String counterpart of getInfoByte for the tagged buffer: the text plus pQuebras "\n"
     * characters. For example, ("abc", 2) gives "abc\n\n", and zero breaks return the text
     * unchanged.
     */
    private String getStringComSeparador(String pTexto, int pQuebras) {
        String mTexto;

        mTexto = pTexto;

        for (int I = 0; I < pQuebras; I++) {
            mTexto += "\n";
        }

        return mTexto;
    }

    /**
     * Resolves the resource through printerActivity, so it needs imprimir to have run first.
     */
    private String getStringComSeparador(int pIdTexto, int pQuebras) {
        String mTexto;

        mTexto = printerActivity.getString(pIdTexto);

        for (int I = 0; I < pQuebras; I++) {
            mTexto += "\n";
        }

        return mTexto;
    }

    /**
     * Adds one space before pExtra. With pExtra " ", the label ends in two spaces.
     */
    private String getStringComSeparador(int pIdTexto, String pExtra, int pQuebras) {
        String mTexto;

        mTexto = printerActivity.getString(pIdTexto) + " " + pExtra;

        for (int I = 0; I < pQuebras; I++) {
            mTexto += "\n";
        }

        return mTexto;
    }

    /**
     * Footer for the tagged buffer: a closing rule with breaks, then the signature line, the
     * signature label, the print label and the print-time timestamp followed by six newlines. The
     * print label has no break, so only a centring tag separates it from the date.
     */
    private void dppAddRodape() {
        SimpleDateFormat formatar;
        String mStrDate;

        formatar = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        mStrDate = formatar.format(new Date(System.currentTimeMillis())) + "\n\n\n\n\n\n";

        dppImprimir.append("{br}{center}================================{br}{br}{br}");
        dppImprimir.append("{center}").append(getStringComSeparador("_________________________",1));
        dppImprimir.append("{center}").append(getStringComSeparador(R.string.IMP_ASSINATURA, 2));
        dppImprimir.append("{center}").append(getStringComSeparador(R.string.IMP_IMPRESSAO, " ", 0));
        dppImprimir.append("{center}").append(mStrDate);
    }

    /**
     * The caller passes the title resource, and that title is the only thing that tells the two
     * receipt types apart in the header.
     */
    private void dppAddCabecalho(int pIdTitulo) {
        // Header tags apply to the company name, or to the first fallback line, and {reset} ends
        // them, as the byte-stream path does.
        dppImprimir.append("{w}{h}{center}");

        try {
            String nomeEmpresa = ParametrosIP.getInstance().getConfig("NOME_EMPRESA");
            // Success gives a single header line. The catch block adds a second fallback line in
            // normal size.
            dppImprimir.append(getStringComSeparador(nomeEmpresa, 1)).append("{reset}");
        } catch (IOException e) {
            dppImprimir.append(getStringComSeparador(R.string.IMP_SISMA, 1)).append("{reset}");
            dppImprimir.append("{center}").append(getStringComSeparador(R.string.IMP_MANUTENCAO, 1));
        }

        dppImprimir.append("{center}").append(getStringComSeparador("---------", 1));
        dppImprimir.append("{center}").append(getStringComSeparador(pIdTitulo, 1));
        dppImprimir.append("{center}").append(getStringComSeparador("================================", 1));
    }

    /**
     * The lookup helpers all follow one rule: an absent code returns null, so the caller drops the
     * whole line. Otherwise they return the code, " - " and the table description. For example,
     * "15" gives "15 - " plus TabPonto's text. A new table object is made on every call.
     */
    private String getInfoPonto(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo))
            return null;

        return pCodigo + " - " + new TabPonto().getDescricao(pCodigo);
    }

    private String getInfoTurno(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo))
            return null;

        return pCodigo + " - " + new TabTurno().getDescricao(pCodigo);
    }

    private String getInfoMaterial(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo))
            return null;

        return pCodigo + " - " + new TabMaterial().getDescricao(pCodigo);
    }

    private String getInfoEmpr(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo))
            return null;

        return pCodigo + " - " + new TabEmpresa().getDescricao(pCodigo);
    }

    private String getInfoMoto(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo))
            return null;

        return pCodigo + " - " + new TabMotorista().getDescricao(pCodigo);
    }

    /**
     * "0" also counts as no work location, so it prints nothing, while "00" would still be looked
     * up.
     */
    private String getInfoLotr(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo) || pCodigo.equals("0"))
            return null;

        return pCodigo + " - " + new TabLocalTrabalho().getDescricao(pCodigo);
    }

    private String getInfoCama(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo))
            return null;

        return pCodigo + " - " + new TabCausaManutencao().getDescricao(pCodigo);
    }

    /**
     * Both codes must be non-blank after trimming. If the company is "1" and the implement is "",
     * the result is null and the implement line is skipped. When both are present, the output
     * carries both codes before the description.
     */
    private String getInfoImplemento(String pCodiEmpr, String pCodiImpl) {
        if (pCodiImpl == null || pCodiImpl.trim().equals(C_VAZIO)
                || pCodiEmpr == null || pCodiEmpr.trim().equals(C_VAZIO)) {
            return null;
        } else {
            return pCodiEmpr + " - " + pCodiImpl + " - " + new TabImplemento().getDescricao(pCodiEmpr, pCodiImpl);
        }
    }

    /**
     * Only the cost-centre code is checked, and the company code goes to the lookup as given. The
     * printed text starts with the cost-centre code alone.
     */
    private String getInfoCCusto(String pCodiEmpr, String pCodiCust) {
        if (TextUtils.isEmpty(pCodiCust))
            return null;

        return pCodiCust + " - " + new TabCentroDeCusto().getDescricao(pCodiEmpr, pCodiCust);
    }

    /**
     * Trims before checking, so "  " returns null here, while TextUtils.isEmpty-based helpers
     * would look up "  ".
     */
    private String getInfoExecutor(String pCodigo) {
        if (pCodigo == null || pCodigo.trim().length() == 0) {
            return null;
        }

        return pCodigo + " - " + (new TabExecutor()).getDescricao(pCodigo);
    }

    private String getinfoSolicitante(String pCodigo) {
        if (pCodigo == null || pCodigo.trim().length() == 0) {
            return null;
        }

        return pCodigo + " - " + (new TabSolicitante()).getDescricao(pCodigo);
    }

    /**
     * Same trim rule as getInfoExecutor. Unlike getInfoLotr, it does not treat "0" as absent.
     */
    private String getInfoLocal(String pCodigo) {
        if (pCodigo == null || pCodigo.trim().length() == 0) {
            return null;
        }

        return pCodigo + " - " + (new TabLocalTrabalho()).getDescricao(pCodigo);
    }

    /**
     * As in getInfoLotr, "0" means no operation and gives null.
     */
    private String getInfoOperacao(String pCodigo) {
        if (TextUtils.isEmpty(pCodigo) || pCodigo.equals("0"))
            return null;

        return pCodigo + " - " + (new TabOperacao()).getDescricao(pCodigo);
    }

    /**
     * Trimmed check, then the compartment table description after the code.
     */
    private String getInfoComp(String pCodigo) {
        if (pCodigo == null || pCodigo.trim().length() == 0) {
            return null;
        }

        return pCodigo + " - " + (new TabCompartimento()).getDescricao(pCodigo);
    }

    /**
     * "1" prints the TROCA text, "2" REMONTA and any other non-empty value AMOSTRA, as the
     * consulta does.
     */
    private String getInfoTipo(String pTipo) {
        if (TextUtils.isEmpty(pTipo))
            return null;


        // Any value that is neither "1" nor "2" prints the third text, so a bad type code still
        // produces a line rather than being dropped.
        return String.format("%s", (pTipo.equals("1") ? printerActivity.getString(R.string.IP_TROCA) : pTipo.equals("2") ? printerActivity.getString(R.string.IP_REMONTA) : printerActivity.getString(R.string.IP_AMOSTRA)));
    }

    /**
     * Resolves the resource and delegates to the String version.
     */
    private byte[] getInfoByte(int IdContent, final int pQuebras) {
        return getInfoByte(printerActivity.getString(IdContent), pQuebras);
    }


    /**
     * The label, one space, then pExtra, with the same encoding as the String version.
     */
    private byte[] getInfoByte(int IdContent, String pExtra, final int pQuebras) {
        return getInfoByte(printerActivity.getString(IdContent) + " " + pExtra, pQuebras);
    }

    /**
     * Appends pQuebras line feeds, then encodes with PrinterCommand.charsetName.
     */
    private byte[] getInfoByte(final String pInfo, final int pQuebras) {
        StringBuilder builder;

        builder = new StringBuilder(pInfo);

        for (int I = 0; I < pQuebras; I++) {
            builder.append("\n");
        }

        String mStrEnvio = builder.toString();

        try {
            return mStrEnvio.getBytes(PrinterCommand.charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default encoding instead of
            // failing the print.
            return mStrEnvio.getBytes();
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because only an int and a long are written, and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int first and then long, must match readFromParcel. The printer
        // reference and the buffer are not written.
        dest.writeInt(idFicha);
        dest.writeLong(idRecord);
    }

    private void readFromParcel(Parcel source) {
        // Reads back in write order. Swapping these two reads would mix the fields up.
        idFicha = source.readInt();
        idRecord = source.readLong();
    }

    /**
     * Creator used by Parcel to rebuild instances through the Parcel constructor, and to make
     * typed arrays.
     */
    public static final Parcelable.Creator<ImpressaoIP> CREATOR = new Parcelable.Creator<ImpressaoIP>() {
        public ImpressaoIP createFromParcel(Parcel in) {
            return new ImpressaoIP(in);
        }

        public ImpressaoIP[] newArray(int size) {
            return new ImpressaoIP[size];
        }

    };

}
