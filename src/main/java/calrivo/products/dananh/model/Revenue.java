package calrivo.products.dananh.model;

/**
 * An order in the sales and order statistics: its code, the client, its total and its date, the
 * same fields as a receipt.
 */
public class Revenue extends InDebt {
}
