/*
 * Identity rests on path alone. equals and hashCode both use it, so they agree and Photo works as
 * a key in a HashSet or HashMap.
 */
package com.aldezo.communityclient.model;

/**
 * A picture offered by the photo picker: its id in the device's media store and its file path.
 * Two photos are the same photo when their paths are equal, so a selection survives reloading
 * the picture list.
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo photo = (Photo) o;
        // Example: Photo(1, "/a.jpg") equals Photo(7, "/a.jpg"), and two photos with null paths
        // are also equal.
        return path == null ? photo.path == null : path.equals(photo.path);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the same path gives the same hash, and a null path gives 0.
        return path == null ? 0 : path.hashCode();
    }
}
