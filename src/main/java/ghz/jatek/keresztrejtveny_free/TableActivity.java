package ghz.jatek.keresztrejtveny_free;

public class TableActivity extends ghz.jatek.keresztrejtveny_lib.TableActivity {
}
