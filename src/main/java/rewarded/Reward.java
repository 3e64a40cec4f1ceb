package rewarded;

/**
 * The reward a user earned from a rewarded ad.
 */
public class Reward {
}
