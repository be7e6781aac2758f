/*
 * Saves one record through DBEngraxamento, built from the form fields and location. There is no
 * transaction and there are no item rows. The new row id goes into numeDocu for
 * getLastIDRecordInserted. A -1 result throws with the G_E017 message, and
 * atualizarDataHoraGravacao is called only after a successful insert. The Parcel methods carry no
 * state.
 */
package br.com.selsaren.IP.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;

public class GravacaoEngraxamento implements Gravacao {

	private Context ctx;

	/**
	 * -1 before any save. The insert result is stored before the check, so after a failed insert
	 * it still reads -1.
	 */
	private long numeDocu = -1;

	public GravacaoEngraxamento(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Used only by CREATOR. readFromParcel reads nothing, so ctx stays null in such an instance.
	 */
	private GravacaoEngraxamento(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void gravarDados(FieldsFicha campos, Location localizacao) throws Exception {


		// ---------------------------------------------------------
        // Grava Cabeçalho
		// ---------------------------------------------------------		
		DBEngraxamento dbDoc = new DBEngraxamento();

		ContentValues content = dbDoc.getContentValues(ctx, campos, localizacao);  
        numeDocu = dbDoc.inserir(content);

		// Throwing here stops the method before the configuration update below.
		if (numeDocu == -1) {
        	String msg = ctx.getString(R.string.G_E017);
        	throw new Exception(msg);
    	}

	    // Reached only after a successful insert.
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
		public GravacaoEngraxamento createFromParcel(Parcel in) {
			return new GravacaoEngraxamento(in);
		}

		public GravacaoEngraxamento[] newArray(int size) {
			return new GravacaoEngraxamento[size];
		}
	};
}
