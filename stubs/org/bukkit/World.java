// Stand-in for the Bukkit API's World: a loaded world of the stand-in server, with a name and a time.
package org.bukkit;

public final class World {
    private final String name;
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
