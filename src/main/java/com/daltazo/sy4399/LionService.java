/*
 * Service subclass whose onCreate adds nothing to the inherited behaviour.
 */
package com.daltazo.sy4399;

public class LionService extends com.drasania.game.LionService {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
