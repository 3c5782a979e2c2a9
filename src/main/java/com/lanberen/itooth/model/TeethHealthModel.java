/*
 * Holds the three integer rates that TeethHealthFragment reads from the health detail reply and
 * draws against a maximum of 100.
 */
package com.lanberen.itooth.model;

public class TeethHealthModel {

    /**
     * Nothing limits these ints to 0 through 100; the fragment passes them to the rings as they
     * are.
     */
    private int accuracy_rate;
    private int diligent_rate;
    private int health_rate;

    public int getAccuracy_rate() {
        return accuracy_rate;
    }

    public void setAccuracy_rate(int accuracy_rate) {
        this.accuracy_rate = accuracy_rate;
    }

    public int getDiligent_rate() {
        return diligent_rate;
    }

    public void setDiligent_rate(int diligent_rate) {
        this.diligent_rate = diligent_rate;
    }

    public int getHealth_rate() {
        return health_rate;
    }

    public void setHealth_rate(int health_rate) {
        this.health_rate = health_rate;
    }
}
