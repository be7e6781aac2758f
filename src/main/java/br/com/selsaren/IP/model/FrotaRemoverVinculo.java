/*
 * Groups a base Frota with the Frota objects attached to it. The base is passed to the constructor
 * and each attached one is added through addFrotaAcoplada. Equality and hash delegate to the base
 * Frota, which compares only idEqui, so two groups with the same base idEqui are equal whatever
 * their lists hold.
 */
package br.com.selsaren.IP.model;

import java.util.ArrayList;
import java.util.Objects;

public class FrotaRemoverVinculo {

    private Frota frotaBase;
    private ArrayList<Frota> listFrotaVinc;

    public FrotaRemoverVinculo(Frota frotaBase){
        this.frotaBase      = frotaBase;
        this.listFrotaVinc  = new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates, so the same Frota can appear more than once.
     */
    public void addFrotaAcoplada(Frota frota){
        listFrotaVinc.add(frota);
    }

    public Frota getFrotaBase() {
        return frotaBase;
    }

    /**
     * Returns the field itself, so changes made through the returned list alter this object.
     */
    public ArrayList<Frota> getListFrotaVinc() {
        return listFrotaVinc;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && getClass() == obj.getClass() ) {
            FrotaRemoverVinculo frota = (FrotaRemoverVinculo) obj;
            return Objects.equals(this.frotaBase, frota.frotaBase);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.frotaBase);
    }
}
