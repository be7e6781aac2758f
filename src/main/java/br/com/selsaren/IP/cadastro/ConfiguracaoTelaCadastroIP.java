/*
 * Tells the generic registration screens which classes of this package record and validate each
 * screen, returning fully qualified class names as strings. getClassNameForGravacao maps a screen
 * id from Global to one recording class, and getClassNameForConsistencia gives one validation
 * class for every id. The object holds no state, so parceling writes and reads nothing and CREATOR
 * just builds a fresh instance.
 */
package br.com.selsaren.IP.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.cadastro.ConfiguracaoTelaCadastro;

public class ConfiguracaoTelaCadastroIP implements ConfiguracaoTelaCadastro {

    /**
     * Ends with a dot so that appending a simple class name yields a fully qualified name.
     */
    private final String C_PACKAGE = "br.com.selsaren.IP.cadastro.";
    private final String C_GRAVACAO_LUBRIFICACAO = C_PACKAGE + "GravacaoLubrificacao";
    private final String C_GRAVACAO_ENGRAXAMENTO = C_PACKAGE + "GravacaoEngraxamento";
    private final String C_GRAVACAO_LAVAGEM = C_PACKAGE + "GravacaoLavagem";
    private final String C_GRAVACAO_LEIT_HUBODOMETRO = C_PACKAGE + "GravacaoHubodometro";
    private final String C_GRAVACAO_ACOPLAMENTO = C_PACKAGE + "GravacaoAcoplamento";
    private final String C_GRAVACAO_MB = C_PACKAGE + "GravacaoMD";

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ConfiguracaoTelaCadastroIP createFromParcel(Parcel in) {
            return new ConfiguracaoTelaCadastroIP(in);
        }

        @Override
        public ConfiguracaoTelaCadastroIP[] newArray(int size) {
            return new ConfiguracaoTelaCadastroIP[size];
        }
    };

    public ConfiguracaoTelaCadastroIP(){}
    private ConfiguracaoTelaCadastroIP(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String getClassNameForGravacao(int idFicha) {
        switch (idFicha){
            case Global.ID_TELA_LAVAGEM:
                return C_GRAVACAO_LAVAGEM;
            case Global.ID_TELA_MB:
                return C_GRAVACAO_MB;
            case Global.ID_TELA_ENGRAXAMENTO:
                return C_GRAVACAO_ENGRAXAMENTO;
            case Global.ID_TELA_LEIT_HUBODOMETRO:
                return C_GRAVACAO_LEIT_HUBODOMETRO;
            case Global.ID_TELA_ACOPLAMENTO:
                return C_GRAVACAO_ACOPLAMENTO;
        }
        // An id without a case gets an empty string rather than an exception.
        return "";
    }

    @Override
    public String getClassNameForConsistencia(int idFicha) throws Exception {
        // idFicha is ignored; every screen shares ConsistenciaIP.
        return C_PACKAGE + "ConsistenciaIP";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with readFromParcel: any field written here has to be read back there in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private void readFromParcel(Parcel in) {
    }
}
