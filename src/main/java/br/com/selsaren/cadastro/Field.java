/*
 * Holds one field of a registration screen: its definition plus the value typed into it, which
 * setValorCampo normalises for decimal fields. Identity is idObjeto alone, so list lookups such as
 * indexOf match a field whatever its label or value. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them.
 */
package br.com.selsaren.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Campo de uma tela de cadastro, definido na tabela CONFIGCAMPO. Dois Fields sao iguais quando
 * tem o mesmo idObjeto.
 */
public class Field implements Parcelable {

	private int idObjeto;
	private String label;
	private int tipoDado;
	private int tamanho;
	private boolean obriga;
	private boolean consiste;
	private int pagina;
	/**
	 * Starts as "" so getValorCampo is non-null until setValorCampo is handed null.
	 */
	private String valorCampo = "";

	public Field(int idObjeto, String label, int tipoDado, int tamanho, boolean obriga, boolean consiste, int pagina) {
		this.idObjeto = idObjeto;
		this.label = label;
		this.tipoDado = tipoDado;
		this.tamanho = tamanho;
		this.obriga = obriga;
		this.consiste = consiste;
		this.pagina = pagina;
	}

	protected Field(Parcel in) {
		idObjeto = in.readInt();
		label = in.readString();
		tipoDado = in.readInt();
		tamanho = in.readInt();
		// Booleans travel as ints, 1 for true and 0 for false, mirroring writeToParcel.
		obriga = in.readInt() == 1;
		consiste = in.readInt() == 1;
		pagina = in.readInt();
		valorCampo = in.readString();
	}

	/**
	 * Field avulso (fora de uma tela), com id e valor; serve tambem como chave de busca (indexOf).
	 */
	public static Field criaFieldAuxiliar(int idObjeto, String valorCampo) {
		Field field = new Field(idObjeto, "", 0, 0, false, false, 0);
		field.setValorCampo(valorCampo);
		return field;
	}

	public int getIdObjeto() {
		return idObjeto;
	}

	public String getLabel() {
		return label;
	}

	public int getTipoDado() {
		return tipoDado;
	}

	public void setTipoDado(int tipoDado) {
		this.tipoDado = tipoDado;
	}

	public int getTamanho() {
		return tamanho;
	}

	public boolean getObriga() {
		return obriga;
	}

	public void setObriga(boolean obriga) {
		this.obriga = obriga;
	}

	public boolean getConsiste() {
		return consiste;
	}

	public void setConsiste(boolean consiste) {
		this.consiste = consiste;
	}

	public int getPagina() {
		return pagina;
	}

	public String getValorCampo() {
		return valorCampo;
	}

	/**
	 * Decimal (tipo 5) fica com ponto, digitado com virgula ou ponto ("7,5" e "1.234,5" -> "7.5" e
	 * "1234.5"), para as consultas e contas o lerem como numero.
	 */
	public void setValorCampo(String valorCampo) {
		// Conversion needs a comma and uses tipoDado as it is at call time: "1.234" without a
		// comma stays "1.234", a later setTipoDado(5) does not reconvert an earlier value, and
		// fields from criaFieldAuxiliar (tipo 0) are never converted.
		if (tipoDado == 5 && valorCampo != null && valorCampo.indexOf(',') >= 0)
			valorCampo = valorCampo.replace(".", "").replace(',', '.');
		this.valorCampo = valorCampo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Field))
			return false;
		// Label, type and value are ignored, so two Fields with the same id but different values
		// compare equal.
		return idObjeto == ((Field) o).idObjeto;
	}

	@Override
	public int hashCode() {
		// Hashes only idObjeto, keeping hash-based collections consistent with equals.
		return Integer.hashCode(idObjeto);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is a contract with the Parcel constructor; adding a field means changing
		// both in the same position.
		dest.writeInt(idObjeto);
		dest.writeString(label);
		dest.writeInt(tipoDado);
		dest.writeInt(tamanho);
		dest.writeInt(obriga ? 1 : 0);
		dest.writeInt(consiste ? 1 : 0);
		dest.writeInt(pagina);
		dest.writeString(valorCampo);
	}

	public static final Creator<Field> CREATOR = new Creator<Field>() {
		@Override
		public Field createFromParcel(Parcel in) {
			return new Field(in);
		}

		@Override
		public Field[] newArray(int size) {
			return new Field[size];
		}
	};
}
