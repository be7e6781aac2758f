/*
 * Saves a lubrication document as a header row plus the item rows from form group 100, inside one
 * transaction on the shared DBConnection. The header id returned into numeDocu becomes the parent
 * key for every item. A failed header or item insert throws before commitTransaction, and the
 * finally block ends the transaction either way. atualizarDataHoraGravacao runs only when no
 * exception was thrown. The Parcel methods carry no state.
 */
package br.com.selsaren.IP.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBLubrificacao;
import br.com.selsaren.IP.database.DBLubrificacaoItem;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;

import java.util.ArrayList;
import java.util.Hashtable;

public class GravacaoLubrificacao implements Gravacao {

	private Context ctx;

	/**
	 * Set from the header insert. It stays visible through getLastIDRecordInserted even when a
	 * later item failure aborts the transaction.
	 */
	private long numeDocu = -1;

	public GravacaoLubrificacao() {}
	
	/**
	 * Use this constructor for saving; the no-arg one leaves ctx null.
	 */
	public GravacaoLubrificacao(Context ctx) {
		this.ctx = ctx;
	}

	private GravacaoLubrificacao(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void gravarDados(FieldsFicha campos, Location localizacao) throws Exception {

		DBConnection conn  = DBConnection.getInstance(new DBSqlDDL_IP());
		
		DBLubrificacao dbDoc       = new DBLubrificacao(conn);
	    DBLubrificacaoItem dbDocItem = new DBLubrificacaoItem(conn);
		
	    try { 
	    	
	    	// Header and items share this transaction, so an item failure does not leave a header
	    	// committed on its own.
	    	conn.startTransaction();
	    	
			// ---------------------------------------------------------
	        // Grava Cabeçalho
			// ---------------------------------------------------------		
	
			ContentValues content     = dbDoc.getContentValues(ctx, campos, localizacao);         
			numeDocu = dbDoc.inserir(content);
	
			// The message joins G_E017 with the bracketed header label.
			if (numeDocu == -1) {
				String scc = ctx.getString(R.string.G_E017);
				String cab = "[" + ctx.getString(R.string.G_FICHA_CABECALHO) + "]";
				throw new Exception(scc + " " + cab);
	    	}
	
			// ---------------------------------------------------------
			// Grava Itens
			// ---------------------------------------------------------
			ArrayList<Hashtable<String,String>> htItens = campos.getArrayListItem(100);
	         
		    // Items are keyed to numeDocu, so they must come after the header insert. A failure is
		    // labelled as the first item group.
		    if(!gravarItem(numeDocu, dbDocItem, htItens)) {
		       String scc = ctx.getString(R.string.G_E017);
			   String ite = "[1º " + ctx.getString(R.string.G_FICHA_ITEM) + "]";
		       throw new Exception(scc + " " + ite);
		    }
			
		    conn.commitTransaction();
	    
	    }
	    finally {
	    	conn.endTransaction();
	    }
	    
		// Runs after endTransaction, and only when the try block did not throw.
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
	    dbConfiguracao.atualizarDataHoraGravacao(ctx);
	}

	@Override
	public long getLastIDRecordInserted() {
		return numeDocu;
	}
	
	/**
	 * Inserts the rows in list order, stopping at the first -1 and returning false. An empty list
	 * returns true with nothing written, and a null list throws.
	 */
	private boolean gravarItem(long numDoc, DBTab dbDocItem, ArrayList<Hashtable<String,String>> items){
		if (items.size() > 0) {
			boolean inserir = true;
			for (int n = 0; n < items.size(); n++) {	
	    		
	    		Hashtable<String,String> ht = items.get(n);
	    		ContentValues content = dbDocItem.getContentValues(numDoc, ht);
		        long num = dbDocItem.inserir(content); 
		        
		        if (num == -1) {
		        	inserir = false;
		        	break;
		        }
			}
			return inserir;
		}
		return true;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
	}
	
	/**
	 * Reads nothing, so an instance rebuilt by CREATOR has a null ctx.
	 */
	private void readFromParcel(Parcel in) {
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GravacaoLubrificacao createFromParcel(Parcel in) {
			return new GravacaoLubrificacao(in);
		}

		public GravacaoLubrificacao[] newArray(int size) {
			return new GravacaoLubrificacao[size];
		}
	};
}
