/*
 * Identifies a material by a tipo and an integer codimate. Equality and hash use both fields, but
 * natural ordering uses codimate alone. Two objects with the same codimate and different tipo
 * therefore compare as 0 without being equal.
 */
package br.com.selsaren.IP.model;

public class TipoFichaMaterial  implements Comparable<TipoFichaMaterial>{

    /**
     * The constructor and setTipo accept any int, so these two values are not enforced.
     */
    public static final int C_FICHA_LUBRIFICACAO = 1;
    public static final int C_FICHA_ENGRAXAMENTO = 2;

    private int tipo;
    private int codimate;

    public TipoFichaMaterial(int tipo, int codimate){
        this.tipo = tipo;
        this.codimate = codimate;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setCodimate(int codimate) {
        this.codimate = codimate;
    }

    public int getTipo() {
        return tipo;
    }

    public int getCodimate() {
        return codimate;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(obj == null || (obj.getClass() != this.getClass()))
            return false;

        TipoFichaMaterial tipoMate = (TipoFichaMaterial) obj;

        if(this.tipo != tipoMate.tipo)
            return false;

        if(this.codimate != tipoMate.codimate)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields; for example, tipo 2 and codimate 5 give 31*2+5 = 67.
        return ( 31 * this.tipo ) + ( this.codimate );
    }

    @Override
    public String toString() {
        return "{ Tipo: " + tipo + " - Mate: " + codimate + " }";
    }

    @Override
    public int compareTo(TipoFichaMaterial other) {
        // For example, codimate 3 against 7 returns -4, which gives ascending order by codimate.
        return this.codimate - other.getCodimate();
    }
}
