/*
 * Supplies the synchronisation-menu settings for this module: Bluetooth is reported as off, each
 * request for online settings gets a new ConfiguracaoOnlineIP, and the settings screen is started
 * with two customisation objects as extras. The class is Parcelable but holds no fields, so
 * parcelling writes nothing and reading it back just builds a plain new instance.
 */
package br.com.selsaren.IP.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.configuracao.ConfPersonalizadaIP;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;

public class ConfiguracaoMenuSincronismoIP implements ConfiguracaoMenuSincronismo {

    public ConfiguracaoMenuSincronismoIP() {
    }

    @Override
    public boolean utilizaBlueTooth() {
        // Fixed at false, so callers taking this configuration never get a Bluetooth path from it.
        return false;
    }

    @Override
    public ConfiguracaoOnline getConfiguracaoOnLine() {
        // Nothing is cached; every call hands back a separate object.
        return new ConfiguracaoOnlineIP();
    }

    @Override
    public void exibeDialogConfiguracao(Activity activity) {
        Intent intent = new Intent(activity, Configuracao.class);

        // Both extras are created fresh for each launch, so the screen never shares state with an
        // earlier one.
        intent.putExtra("configuracao", new ConfPersonalizadaIP());
        intent.putExtra("personalizacao", new PersonalizacaoTelaCamposIP());
        activity.startActivity(intent);
    }

    private ConfiguracaoMenuSincronismoIP(Parcel in) {
        // Used only by CREATOR when an instance is rebuilt from a Parcel.
        readFromParcel(in);
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; a new field must be written and
     * read in the same order in both.
     */
    private void readFromParcel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Required by Android to rebuild the object; each call yields a new, field-less instance.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ConfiguracaoMenuSincronismoIP createFromParcel(Parcel in) {
            return new ConfiguracaoMenuSincronismoIP(in);
        }

        @Override
        public ConfiguracaoMenuSincronismoIP[] newArray(int size) {
            return new ConfiguracaoMenuSincronismoIP[size];
        }
    };

}
