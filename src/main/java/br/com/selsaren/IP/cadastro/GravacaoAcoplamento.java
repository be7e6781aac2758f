/*
 * Saves a coupling document. gravarDados writes a header row, optional photos and the item rows
 * from form group 100, then rebuilds FrotaVinculo links for the coupled equipment ids read back
 * from those items, all in one transaction on the shared DBConnection.
 * gravarDadosForDesacoplamento loops over a list of bases, writing a header and items for each and
 * deleting the listed links, also in a single transaction. Both keep the last header id in
 * numeDocu, which getLastIDRecordInserted returns. After the transaction ends without an
 * exception, both call atualizarDataHoraGravacao.
 */
package br.com.selsaren.IP.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBAcoplamentoItem;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Frota;
import br.com.selsaren.IP.model.FrotaRemoverVinculo;
import br.com.selsaren.IP.model.FrotaVinculo;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.TabFrotaVinculo;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.TelaFotoUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GravacaoAcoplamento implements Gravacao {

	/**
	 * Both save methods use this for row values and error strings, so it must be set first; the
	 * no-arg and Parcel constructors leave it null.
	 */
	private Context ctx;

	/**
	 * Stays -1 until a header insert runs; -1 is also the failure value from inserir. After a
	 * decoupling run it holds only the last base's header id.
	 */
	private long numeDocu = -1;

	public GravacaoAcoplamento() {}
	
	public GravacaoAcoplamento(Context ctx) {
		this.ctx = ctx;
	}

	private GravacaoAcoplamento(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void gravarDados(FieldsFicha campos, Location localizacao) throws Exception {

		DBConnection conn  = DBConnection.getInstance(new DBSqlDDL_IP());
		
		DBAcoplamento dbDoc = new DBAcoplamento(conn);
	    DBAcoplamentoItem dbDocItem = new DBAcoplamentoItem(conn);
		
	    try { 
	    	
	    	// Header, photos, items and links share this transaction. An exception thrown anywhere
	    	// below skips commitTransaction, and the finally block still ends the transaction.
	    	conn.startTransaction();
	    	
			// ---------------------------------------------------------
	        // Grava Cabeçalho
			// ---------------------------------------------------------		
	
			ContentValues content = dbDoc.getContentValues(ctx, campos, localizacao);     
			// This changes the same content object that atualizarTabFrotaVinculo later reads for
			// IDEQUI, DATAI and HORAI.
			dbDoc.setContentValueForAcoplamento(content);
			numeDocu = dbDoc.inserir(content);
	    	// The message joins G_E017 with the bracketed header label. Throwing here skips the
	    	// commit for the whole document.
	    	if (numeDocu == -1) {
				String scc = ctx.getString(R.string.G_E017);
				String cab = "[" + ctx.getString(R.string.G_FICHA_CABECALHO) + "]";
				throw new Exception(scc + " " + cab);
	    	}
			
			
			// ---------------------------------------------------------
			// Grava Fotografias
			// ---------------------------------------------------------
	        if (campos.getFotos() != null && !campos.getFotos().isEmpty()) {
		        // Runs only when there are photos. Integer.parseInt throws NumberFormatException
		        // on a non-numeric collector number, which aborts the transaction. The photos are
		        // tied to numeDocu under ID_TELA_ACOPLAMENTO.
		        DBConfiguracao      dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		        DBFoto              dbFoto = new DBFoto(conn, new ConfiguracaoOnlineIP());
		        int coletor = Integer.parseInt(dbConfiguracao.getNumeroColetor());
		        TelaFotoUtil.gravarFotos(ctx, coletor, dbDoc, dbFoto, Global.ID_TELA_ACOPLAMENTO, numeDocu, 0, "DOCUMENTO", null, campos.getFotos());
	        }
	
			// ---------------------------------------------------------
			// Grava Itens
			// ---------------------------------------------------------
			ArrayList<Hashtable<String,String>> htItens = campos.getArrayListItem(100);
	         
		    // gravarItem stops at the first failed insert. The error is labelled as the first item
		    // group, meaning form group 100.
		    if(!gravarItem(numeDocu, dbDocItem, htItens)) {
		       String scc = ctx.getString(R.string.G_E017);
			   String ite = "[1º " + ctx.getString(R.string.G_FICHA_ITEM) + "]";
		       throw new Exception(scc + " " + ite);
		    }
			
		    // ---------------------------------------------------------
		    // Atualiza Vínculo na tabela FrotaVinculo
		    // ---------------------------------------------------------
		    ArrayList<String> listIDFrotaAcoplada = dbDocItem.getListIDFrotaAcopladaByDoc(numeDocu);
		    // The ids are read back from the item rows just stored under numeDocu, so the links
		    // follow what was actually written.
		    atualizarTabFrotaVinculo(content, listIDFrotaAcoplada);

		    conn.commitTransaction();
	    
	    }
	    finally {
	    	conn.endTransaction();
	    }
	    
		// This runs only when the try block finished without throwing. It uses its own
		// DBConfiguracao rather than conn.
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
	    dbConfiguracao.atualizarDataHoraGravacao(ctx);
	}
	
	/**
	 * Builds one FrotaVinculo for each non-null linked id. The base comes from header IDEQUI, the
	 * document is "0", the date is DATAI, and the time is HORAI without colons, so "14:05:30"
	 * becomes "140530". For each link it calls excluiVinculo with a null base and the linked id,
	 * then inserts the new link. An empty id list changes nothing.
	 */
	private void atualizarTabFrotaVinculo(ContentValues contentDocu, ArrayList<String> listIDFrotaAcoplada) throws Exception {
		
		ArrayList<FrotaVinculo> vinNews = new ArrayList<FrotaVinculo>();
		
		
		// Dados do Docu
		String vinIdEquiBase = contentDocu.getAsString("IDEQUI");								
		String vinDocu       = "0"; 
		String vinData       = contentDocu.getAsString("DATAI"); 
		String vinHora       = contentDocu.getAsString("HORAI"); 
 
		// Cria vínculo na memória
		if (!listIDFrotaAcoplada.isEmpty()) {
			
			for (String idEquiVinc : listIDFrotaAcoplada) {
				
				if (idEquiVinc == null) {
					continue;
				}
	
				FrotaVinculo vinNew = new FrotaVinculo();
				
				vinNew.setIdEquiBase(vinIdEquiBase);		// Chave
				vinNew.setIdEquiVinc(idEquiVinc);			// Chave
				vinNew.setVincDocu(vinDocu);
				vinNew.setVincData(vinData);
				// If HORAI is absent, vinHora is null and replace throws whenever at least one id
				// is present.
				vinNew.setVincHora(vinHora.replace(":", ""));
		    
			    vinNews.add(vinNew);
			}
		}
		
		
		// Atualiza tabela FrotaVinculo
		TabFrotaVinculo tabFrotaVinculo = new TabFrotaVinculo();
		
		for (FrotaVinculo vin : vinNews) {
			// The delete comes before the insert for the same linked id, so the insert is never
			// followed by removal of the link it just wrote.
			tabFrotaVinculo.excluiVinculo(null, vin.getIdEquiVinc());  
			tabFrotaVinculo.insertVinculo(ctx, vin);
		}
	}
	
	/**
	 * Each FrotaRemoverVinculo gets its own header, built from its base Frota and marked for
	 * decoupling, and its own items. Its (base, linked) pairs are then deleted from FrotaVinculo.
	 * A failure on any base throws before commit for all of them. An empty list commits nothing
	 * but still calls atualizarDataHoraGravacao.
	 */
	public void gravarDadosForDesacoplamento(ArrayList<FrotaRemoverVinculo> listEquipamento, Location localizacao) throws Exception {

		DBConnection conn  = DBConnection.getInstance(new DBSqlDDL_IP());
		
		DBAcoplamento dbDoc = new DBAcoplamento(conn);
	    DBAcoplamentoItem dbDocItem = new DBAcoplamentoItem(conn);
	    
	    try {
	    	
	    	conn.startTransaction();
	    	
	    	for (FrotaRemoverVinculo itemEquipAcoplamento : listEquipamento) { 
	    		
				// ---------------------------------------------------------
		        // Grava Cabeçalho
				// ---------------------------------------------------------
	    		ContentValues contentCAB = dbDoc.getContentValues(ctx, itemEquipAcoplamento.getFrotaBase(), localizacao);
				dbDoc.setContentValueForDesacoplamento(contentCAB);
				numeDocu = dbDoc.inserir(contentCAB);
		    	if (numeDocu == -1) {
					String scc = ctx.getString(R.string.G_E017);
					String cab = "[" + ctx.getString(R.string.G_FICHA_CABECALHO) + "]";
					throw new Exception(scc + " " + cab);
		    	}
		    	
				// ---------------------------------------------------------
				// Grava Itens
				// ---------------------------------------------------------
			    if(!gravarItem(numeDocu, dbDocItem, itemEquipAcoplamento.getListFrotaVinc())) {
			       String scc = ctx.getString(R.string.G_E017);
				   String ite = "[1º " + ctx.getString(R.string.G_FICHA_ITEM) + "]";
			       throw new Exception(scc + " " + ite);
			    }
			    
			    // ---------------------------------------------------------
			    // Exclui Vínculo na tabela FrotaVinculo
			    // ---------------------------------------------------------
				TabFrotaVinculo tabFrotaVinculo = new TabFrotaVinculo();
				for (Frota itemFrotaAcoplamento : itemEquipAcoplamento.getListFrotaVinc()) {
			    	// Passing both ids limits the delete to this one base and linked pair.
			    	tabFrotaVinculo.excluiVinculo(itemEquipAcoplamento.getFrotaBase().getIdEqui(), itemFrotaAcoplamento.getIdEqui());			
				}
	    	}
	    	
	    	conn.commitTransaction();
	    }
	    finally {
	    	conn.endTransaction();
	    }
	    
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
	    dbConfiguracao.atualizarDataHoraGravacao(ctx);
	}

	@Override
	public long getLastIDRecordInserted() {
		return numeDocu;
	}
	
	/**
	 * Converts each Hashtable into a row under numDoc. It returns false at the first -1 and skips
	 * the remaining rows; rows already inserted are left to the caller's transaction. An empty
	 * list returns true, and a null list throws.
	 */
	private boolean gravarItem(long numDoc, DBTab dbDocItem, ArrayList<Hashtable<String,String>> items) {
		
		if (!items.isEmpty()) {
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
	
	/**
	 * Same loop as the Hashtable overload, but each row is built from a Frota.
	 */
	private boolean gravarItem(long numDoc, DBAcoplamentoItem dbDocItem, List<Frota> items) {
		
		if (!items.isEmpty()) {
			boolean inserir = true;
			for (int n = 0; n < items.size(); n++) {	
	    		
	    		ContentValues content = dbDocItem.getContentValues(numDoc, items.get(n));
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
	
	private void readFromParcel(Parcel in) {
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GravacaoAcoplamento createFromParcel(Parcel in) {
			return new GravacaoAcoplamento(in);
		}

		public GravacaoAcoplamento[] newArray(int size) {
			return new GravacaoAcoplamento[size];
		}
	};
}
