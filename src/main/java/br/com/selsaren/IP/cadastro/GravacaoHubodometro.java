/*
 * Saves a single record through DBHubodometro, built from the form fields and location, with no
 * transaction and no items. gravarDados stores the inserted id in numeDocu for
 * getLastIDRecordInserted and throws with G_E017 when the insert returns -1. Otherwise it calls
 * atualizarDataHoraGravacao. The Parcel methods write and read nothing.
 */
package br.com.selsaren.IP.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;

public class GravacaoHubodometro implements Gravacao {

	private Context ctx;

	/**
	 * Holds the last insert result. It stays -1 both before any save and after a failed one.
	 */
	private long numeDocu = -1;

	public GravacaoHubodometro(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Used by CREATOR. ctx is left null because readFromParcel reads nothing.
	 */
	private GravacaoHubodometro(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void gravarDados(FieldsFicha campos, Location localizacao) throws Exception {


		// ---------------------------------------------------------
        // Grava Cabeçalho
		// ---------------------------------------------------------		
		DBHubodometro dbDoc = new DBHubodometro();

		ContentValues content = dbDoc.getContentValues(ctx, campos, localizacao);  
        numeDocu = dbDoc.inserir(content);

		// The thrown exception carries only the generic G_E017 text, with no header or item label.
		if (numeDocu == -1) {
        	String msg = ctx.getString(R.string.G_E017);
        	throw new Exception(msg);
    	}

	    // Skipped whenever the insert failed and the method threw above.
	    DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
	    dbConfiguracao.atualizarDataHoraGravacao(ctx);
	}

	@Override
	public long getLastIDRecordInserted() {
		return numeDocu;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
	}
	
	private void readFromParcel(Parcel in) {
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GravacaoHubodometro createFromParcel(Parcel in) {
			return new GravacaoHubodometro(in);
		}

		public GravacaoHubodometro[] newArray(int size) {
			return new GravacaoHubodometro[size];
		}
	};
}
