/*
 * Saves one record through DBLavagem, built from the form fields and location. The write is a
 * single insert with no transaction or items. The returned id is kept for getLastIDRecordInserted,
 * a -1 result throws the G_E017 message, and atualizarDataHoraGravacao runs only after success.
 * The Parcel methods keep no state.
 */
package br.com.selsaren.IP.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;

public class GravacaoLavagem implements Gravacao {

	private Context ctx;

	/**
	 * Last insert result; -1 before a save and after a failed insert.
	 */
	private long numeDocu = -1;

	public GravacaoLavagem(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * CREATOR's path. Nothing is read, so ctx stays null.
	 */
	private GravacaoLavagem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void gravarDados(FieldsFicha campos, Location localizacao) throws Exception {


		// ---------------------------------------------------------
        // Grava Cabeçalho
		// ---------------------------------------------------------		
		DBLavagem dbDoc = new DBLavagem();

		ContentValues content = dbDoc.getContentValues(ctx, campos, localizacao);
        numeDocu = dbDoc.inserir(content);

		// The exception leaves numeDocu at -1 and skips the configuration update.
		if (numeDocu == -1) {
        	String msg = ctx.getString(R.string.G_E017);
        	throw new Exception(msg);
    	}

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
		public GravacaoLavagem createFromParcel(Parcel in) {
			return new GravacaoLavagem(in);
		}

		public GravacaoLavagem[] newArray(int size) {
			return new GravacaoLavagem[size];
		}
	};
}
