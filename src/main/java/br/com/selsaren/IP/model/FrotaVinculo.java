/*
 * Describes one link between two equipment entries named by idEquiBase and idEquiVinc. A document,
 * date and hour for the link are kept as strings, with a flag isDesacoplar that starts false.
 * There is no equals or hashCode, so instances compare by reference.
 */
package br.com.selsaren.IP.model;

public class FrotaVinculo {

    private String idEquiBase   = null;
    private String idEquiVinc   = null;
    private String vincDocu     = null;
    private String vincData     = null;
    private String vincHora     = null;
    /**
     * Starts false; only setDesacoplar changes it, and the getter takes the field's own name,
     * isDesacoplar.
     */
    private boolean isDesacoplar = false;

    public String getIdEquiBase() {
        return idEquiBase;
    }

    public void setIdEquiBase(String idEquiBase) {
        this.idEquiBase = idEquiBase;
    }

    public String getIdEquiVinc() {
        return idEquiVinc;
    }

    public void setIdEquiVinc(String idEquiVinc) {
        this.idEquiVinc = idEquiVinc;
    }

    public String getVincDocu() {
        return vincDocu;
    }

    public void setVincDocu(String vincDocu) {
        this.vincDocu = vincDocu;
    }

    public String getVincData() {
        return vincData;
    }

    public void setVincData(String vincData) {
        this.vincData = vincData;
    }

    public String getVincHora() {
        return vincHora;
    }

    public void setVincHora(String vincHora) {
        this.vincHora = vincHora;
    }

    public boolean isDesacoplar() {
        return isDesacoplar;
    }

    public void setDesacoplar(boolean desacoplar) {
        isDesacoplar = desacoplar;
    }

}
