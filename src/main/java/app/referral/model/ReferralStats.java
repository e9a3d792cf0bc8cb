package app.referral.model;

/** The user's referral figures: total rebate, connect count and extension-pack order count. */
public class ReferralStats {

    private final double rebate;
    private final int connects;
    private final int orders;

    public ReferralStats(double rebate, int connects, int orders) {
        this.rebate = rebate;
        this.connects = connects;
        this.orders = orders;
    }

    public double getRebate() {
        return rebate;
    }

    public int getConnects() {
        return connects;
    }

    public int getOrders() {
        return orders;
    }
}
