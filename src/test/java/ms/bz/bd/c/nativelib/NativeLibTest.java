/*
 * Checks NativeLibExtractor, which copies a named .so out of the app's APK for the first listed
 * ABI that holds it. It also checks AccelerometerSampler, which returns readings only after
 * SdkEnvironment.setUp. The APK is a temporary zip reached through a context whose ApplicationInfo
 * points at it. Sensor input comes from Robolectric's shadow sensor manager, fed from a background
 * thread.
 */
package ms.bz.bd.c.nativelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class NativeLibTest {
    /**
     * Contents and lengths differ so a test can tell which ABI's entry was copied.
     */
    private static final byte[] ARM = {1, 2, 3};
    private static final byte[] X86 = {4, 5, 6, 7};

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A context whose app APK is a zip holding these lib entries. */
    private Context appWithApk() throws Exception {
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Both ABIs hold libfoo.so, so the tests can check which one is chosen.
            for (Map.Entry<String, byte[]> e : Map.of(
                    "lib/x86_64/libfoo.so", X86, "lib/arm64-v8a/libfoo.so", ARM).entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // A copy of the real ApplicationInfo is pointed at the zip, and the wrapper returns it so
        // the extractor reads this APK.
        ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
        info.sourceDir = apk.getPath();
        return new ContextWrapper(app) {
            @Override public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
    }

    /**
     * armeabi-v7a is absent, so arm64-v8a is the first listed ABI holding the library and wins
     * over x86_64, which also has it; the extractor is called through NativeLoader.LoaderApi.
     */
    @Test public void extractsFromFirstListedAbiThatHoldsTheLibrary() throws Exception {
        File target = new File(tmp.getRoot(), "libfoo.so");
        NativeLoader.LoaderApi loader = new NativeLibExtractor();
        loader.extractNativeLib(appWithApk(), new String[] {"armeabi-v7a", "arm64-v8a", "x86_64"},
                "libfoo.so", target, new LoaderLogger());
        assertArrayEquals(ARM, Files.readAllBytes(target.toPath()));
    }

    /**
     * The target sits in a folder that does not exist, so the copy fails and the IOException
     * reaches the caller.
     */
    @Test public void failedCopyIsReported() throws Exception {
        Context app = appWithApk();
        assertThrows(IOException.class, () -> new NativeLibExtractor().extractNativeLib(app,
                new String[] {"x86_64"}, "libfoo.so", new File(tmp.getRoot(), "missing/libfoo.so"),
                new LoaderLogger()));
    }

    /**
     * When no requested ABI holds the library, the message names the requested ABI and the ABI
     * folders found in the APK.
     */
    @Test public void missingLibraryNamesTheAbiFoldersTheApkHolds() throws Exception {
        Context app = appWithApk();
        LibraryNotFoundException e = assertThrows(LibraryNotFoundException.class, () ->
                new NativeLibExtractor().extractNativeLib(app, new String[] {"mips"}, "libfoo.so",
                        new File(tmp.getRoot(), "out.so"), new LoaderLogger()));
        assertTrue(e.getMessage(), e.getMessage().contains("mips")
                && e.getMessage().contains("x86_64") && e.getMessage().contains("arm64-v8a"));
    }

    @Test public void samplesOnlyOnceTheEnvironmentIsSetUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        ShadowSensorManager device = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        device.addSensor(accelerometer);
        // The device's sensor service, under the name the sampler asks for.
        AccelerometerSampler sampler = AccelerometerSampler.getInstance(new ContextWrapper(app) {
            // Returning itself keeps the sampler on this wrapper if the sampler asks for the
            // application context.
            @Override public Context getApplicationContext() {
                return this;
            }

            @Override public Object getSystemService(String name) {
                return sensors;
            }
        });
        // Before setUp the sampler returns null rather than a reading.
        assertNull(sampler.sample());
        SdkEnvironment.setUp(app);

        // With sensor listeners forced to fail, sampling still returns zeros.
        device.setForceListenersToFail(true);
        assertEquals("[0,0,0]", sampler.sample().toString());
        device.setForceListenersToFail(false);
        // Feeds the same reading every 50 ms whenever the sampler is registered as a listener,
        // until interrupted.
        Thread readings = new Thread(() -> {
            try {
                while (true) {
                    if (device.hasListener(sampler)) {
                        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                                accelerometer, new float[] {0.5f, 1.25f, 9.81f}).build());
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException stop) {
            }
        });
        readings.start();
        try {
            // The reading comes back formatted to two decimals.
            assertEquals("[0.50,1.25,9.81]", sampler.sample().toString());
            sampler.recordSample();
            assertNotNull(sampler.dumpHistory());
        } finally {
            // Interrupting ends the feeder thread so it does not outlive the test.
            readings.interrupt();
        }
    }
}
