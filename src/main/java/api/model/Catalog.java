package api.model;

import java.util.List;

/** The game's products: primary are subscriptions, secondary one-time purchases. */
public class Catalog {
    public ProductLists productLists;

    public static class ProductLists {
        public List<Product> primary;
        public List<Product> secondary;
    }

    public static class Product {
        public String product_id;
    }
}
