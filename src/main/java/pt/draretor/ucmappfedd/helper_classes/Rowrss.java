package pt.draretor.ucmappfedd.helper_classes;

import java.util.ArrayList;

import pt.draretor.ucmappfedd.Row;

/**
 * One page of feed rows, paired with the "next" paging link from the JSON response.
 */
public class Rowrss {

    private ArrayList<Row> rows;
    private String nexts;

    public Rowrss(ArrayList<Row> rows, String nexts) {
        this.rows = rows;
        this.nexts = nexts;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    public String getNexts() {
        return nexts;
    }
}
