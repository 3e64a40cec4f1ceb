package app.lookup;

public interface StringCallback {


    void deliverName(String name);
}
