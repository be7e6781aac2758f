/*
 * Saves a maintenance document in one transaction. The order is a DBManutencao header, then
 * DBManutencaoLB rows from form group 100, then DBManutencaoFT rows from group 200, all keyed to
 * the header id in numeDocu. Any failed insert throws before commit, and the finally block ends
 * the transaction. While writing group 100 rows, gravarItem appends their OBSERVACAO text to the
 * observacao field. atualizarDataHoraGravacao is called only after a run without exceptions.
 */
package br.com.selsaren.IP.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBManutencaoFT;
import br.com.selsaren.IP.database.DBManutencaoLB;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;

import java.util.ArrayList;
import java.util.Hashtable;

public class GravacaoMD implements Gravacao {

	private Context ctx;

	/**
	 * Header id of the latest save. It keeps its value even if a later item failure aborts the
	 * transaction.
	 */
	private long numeDocu = -1;

	public GravacaoMD() {}
	
	public GravacaoMD(Context ctx) {
		this.ctx = ctx;
	}

	private GravacaoMD(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Grows on each LB row written and is never cleared here, so a second gravarDados on the same
	 * instance appends to the earlier text. It is also filled before the commit, so it can hold
	 * text from a transaction that was later aborted.
	 */
	StringBuilder observacao = new StringBuilder();
	
	@Override
	public void gravarDados(FieldsFicha campos, Location localizacao) throws Exception {

		DBConnection conn  = DBConnection.getInstance(new DBSqlDDL_IP());
		
		DBManutencao   dbDoc          = new DBManutencao(conn);
	    DBManutencaoLB dbDocItem      = new DBManutencaoLB(conn);
	    // Both item tables use the same conn as the header, which keeps them in one transaction.
	    DBManutencaoFT dbDocItemSimul = new DBManutencaoFT(conn);  
	    
	    
	    try { 
	    	
	    	conn.startTransaction();

	    	
			// ---------------------------------------------------------
	        // Grava Cabeçalho
			// ---------------------------------------------------------		
	
			ContentValues content = dbDoc.getContentValues(ctx, campos, localizacao);         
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
	         
		    // Group 100 rows go to the LB table; a failure is labelled as the second item group.
		    if(!gravarItem(numeDocu, dbDocItem, htItens)) {
		       String scc = ctx.getString(R.string.G_E017);
			   String ite = "[2º " + ctx.getString(R.string.G_FICHA_ITEM) + "]";
		       throw new Exception(scc + " " + ite);
		    }
		    
		    
			// ---------------------------------------------------------
			// Grava Itens FT
			// ---------------------------------------------------------
			ArrayList<Hashtable<String,String>> htItensSimul = campos.getArrayListItem(200);
	         
		    // Group 200 rows go to the FT table; a failure is labelled as the third item group.
		    // This step runs only after every LB row succeeded.
		    if(!gravarItem(numeDocu, dbDocItemSimul, htItensSimul)) {
		       String scc = ctx.getString(R.string.G_E017);
			   String ite = "[3º " + ctx.getString(R.string.G_FICHA_ITEM) + "]";
		       throw new Exception(scc + " " + ite);
		    }
			
		    conn.commitTransaction();
	    
	    }
	    finally {
	    	conn.endTransaction();
	    }

		// Skipped whenever any insert threw above.
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
	    dbConfiguracao.atualizarDataHoraGravacao(ctx);
	}

	@Override
	public long getLastIDRecordInserted() {
		return numeDocu;
	}
	
	/**
	 * Inserts each row under numDoc and returns false at the first -1. Rows already written stay
	 * inside the caller's transaction. For LB rows only, each trimmed, non-empty OBSERVACAO is
	 * appended with a single space, so "trocar filtro" then "ok" gives "trocar filtro ok". An
	 * empty list returns true.
	 */
	private boolean gravarItem(long numDoc, DBTab dbDocItem, ArrayList<Hashtable<String,String>> items) {
		
		if (!items.isEmpty()) {
			
			boolean inserir = true;
			for (int n = 0; n < items.size(); n++) {	
	    		
	    		Hashtable<String,String> ht = items.get(n);
	    		ContentValues content = dbDocItem.getContentValues(numDoc, ht);
		        long num = dbDocItem.inserir(content); 
		        
		        // The observation of a failed row is never appended, because break leaves the loop
		        // first.
		        if (num == -1) {
		        	inserir = false;
		        	break;
		        }

		        // Acumula Obs
		        if (dbDocItem instanceof DBManutencaoLB) {
		        	String obs = null;
		        	// A missing key or a non-String value makes this throw. The exception is
		        	// swallowed, obs stays null and the row adds no text.
		        	try {
			        	obs = ((String)content.get("OBSERVACAO")).trim();
		        	} catch (Exception e) {}
			        if (obs != null && !obs.isEmpty()) {
			        	observacao.append((observacao.length() > 0 ? " " : "") + obs);
			        }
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
	
	private void readFromParcel(Parcel in) {
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GravacaoMD createFromParcel(Parcel in) {
			return new GravacaoMD(in);
		}

		public GravacaoMD[] newArray(int size) {
			return new GravacaoMD[size];
		}
	};
}
