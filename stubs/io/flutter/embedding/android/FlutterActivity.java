package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's FlutterActivity: a plain Activity that creates an engine in onCreate and
 * hands it to configureFlutterEngine, where the app opens its method channels.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's FlutterActivity, no FlutterView is shown and no Dart code runs here.
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
