// Stand-in for the Vault API, not the real one.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final boolean success;

    EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
