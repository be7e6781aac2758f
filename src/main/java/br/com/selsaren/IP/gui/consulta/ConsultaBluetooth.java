/*
 * Serves the Bluetooth query screens. The integer query id picks one of five record tables, and
 * each ConsultaBT method hands its work to a new table object built for that call. getListaItens
 * first loads raw data with Global.recuperaDadosBT, using the transfer file that
 * ConfiguracaoOnlineIP names for the given id. It then has the table turn that data into list
 * items. The id field is the only state, and it is the only value written to and read back from a
 * Parcel, so the object can travel inside an Intent.
 */
package br.com.selsaren.IP.gui.consulta;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.gui.consulta.ConsultaBT;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.util.Global;

import java.util.ArrayList;

public class ConsultaBluetooth implements ConsultaBT {

    /**
     * Chooses the table in configuraDBConsulta. The no-argument constructor leaves it at -1, which
     * matches no table.
     */
    private int idConsulta;

    public ConsultaBluetooth() {
        idConsulta = -1;
    }

    public ConsultaBluetooth(int idConsulta) {
        this.idConsulta = idConsulta;
    }

    /**
     * Maps 1 to lavagem, 2 to engraxamento, 3 to hubodometro, 4 to acoplamento and 5 to
     * manutencao. Any other id returns null, so callers need an id from 1 to 5.
     */
    private DBConsulta configuraDBConsulta() {
        switch (idConsulta) {
            case 1:
                return new DBLavagem();
            case 2:
                return new DBEngraxamento();
            case 3:
                return new DBHubodometro();
            case 4:
                return new DBAcoplamento();
            case 5:
                return new DBManutencao();
            default:
                return null;
        }
    }

    @Override
    public String getTituloConsulta(Context contexto, int idConsulta) {
        // The idConsulta parameter is not used here. The table comes from the field set at
        // construction.
        return configuraDBConsulta().getTituloConsulta(contexto);
    }

    @Override
    public ArrayList<DadosConsulta> getListaItens(Context contexto, int idConsulta) throws Exception {
        // The parameter id only picks the transfer file to read. The field still picks the table
        // that parses the data.
        ArrayList dados = Global.recuperaDadosBT(contexto, new ConfiguracaoOnlineIP().getArquivoEnvio(idConsulta));

        // A null result stops the query with a localized message instead of passing null to the
        // table.
        if (dados == null) {
            throw new Exception(contexto.getString(R.string.CONSULTA_ERRO_DADOS_NULL));
        }

        return configuraDBConsulta().getConsultaBT(contexto, dados);
    }

    @Override
    public DadosConsulta getCamposExibicao(Context contexto, int idConsulta) {
        return configuraDBConsulta().getCamposExibicaoBT(contexto);
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context contexto, int idConsulta, DadosConsulta item) {
        return configuraDBConsulta().getDetalhesBT(contexto, item);
    }

    private ConsultaBluetooth(Parcel in) {
        // Starts at -1 and is replaced right away by the int stored in the parcel.
        idConsulta = -1;
        readFromParcel(in);
    }

    protected void readFromParcel(Parcel in) {
        idConsulta = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes one int. readFromParcel reads exactly one int, so both must change together.
        dest.writeInt(idConsulta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel, for example when it
     * is read back out of an Intent extra.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConsultaBluetooth createFromParcel(Parcel in) {
            return new ConsultaBluetooth(in);
        }

        public ConsultaBluetooth[] newArray(int size) {
            return new ConsultaBluetooth[size];
        }
    };
}
