/*
 * Stand-in server (see StandInServer): the main screen's bottom tabs and the subjects and
 * difficulties the home feed may be chosen for (MainViewModel), from main.json.
 */
package standin;

public class MainApi {
    public static void register(StandInServer server) {
        server.on("home.menu.getmenulist", call -> server.data("main").get("menus"));
        server.on("home.subject.getsubjectlist", call -> server.data("main").get("subjects"));
        server.on("home.difficulty.getdifficultylist", call -> server.data("main").get("difficulties"));
    }
}
