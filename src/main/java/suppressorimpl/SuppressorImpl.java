/*
 * The Suppressor for platforms whose ThreadLocalRandom works: each call uses the current thread's
 * ThreadLocalRandom.
 */
package suppressorimpl;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import suppressor.Suppressor;

public class SuppressorImpl extends Suppressor {

    @Override
    public Random impl() {
        return ThreadLocalRandom.current();
    }
}
