// Stand-in for the Vault API, not the real one: balances by player name, from 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
    public final Map<String, Double> balances = new HashMap<>();

    // A withdrawal that is short fails and takes nothing.
    public EconomyResponse withdrawPlayer(String player, double amount) {
        double balance = balances.getOrDefault(player, 0.0);
        if (balance < amount) {
            return new EconomyResponse(false);
        }
        balances.put(player, balance - amount);
        return new EconomyResponse(true);
    }

    public String getName() {
        return "Money";
    }
}
