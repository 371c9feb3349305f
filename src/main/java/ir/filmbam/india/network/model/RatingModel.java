package ir.filmbam.india.network.model;

/** A JSON reply that carries a status. */
public class RatingModel {
    private String status;

    public String getStatus() {
        return status;
    }
}
