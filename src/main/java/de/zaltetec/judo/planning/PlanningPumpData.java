package de.zaltetec.judo.planning;

/**
 * Class to collect the data needed to create a recommendation
 * for the system planning for dosing pumps
 */
public class PlanningPumpData {

    /**
     * All inputs are kept as strings. They are passed to DataManager for the lookup and shown
     * unchanged on the result screen.
     */
    private String material;

    private String hardeness;

    private String residentialUnits;

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getHardeness() {
        return hardeness;
    }

    public void setHardeness(String hardeness) {
        this.hardeness = hardeness;
    }

    public String getResidentialUnits() {
        return residentialUnits;
    }

    public void setResidentialUnits(String residentialUnits) {
        this.residentialUnits = residentialUnits;
    }
}
