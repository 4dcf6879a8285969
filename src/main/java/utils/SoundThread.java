/*
 * Holds a player, its Sounds owner, a counter reset by setPlayer and a running flag set from
 * outside, while run has an empty body.
 */
package utils;

import javax.microedition.media.Player;

public class SoundThread extends Thread {
    private Sounds sound;
    private boolean running;
    private Player player;
    private int counter = 0;

    public void setPlayer(Player player, Sounds sound) {
        this.player = player;
        this.counter = 0;
        this.sound = sound;
    }

    public void set(boolean running) {
        this.running = running;
    }

    public void run() {
    }
}
