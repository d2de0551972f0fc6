/*
 * Runs after SpiSecretsHandler's delay and keeps the latest secrets both on the activity and in
 * shared preferences. They are stored under the keys "secretsEncKey" and "hmacKey". A log line
 * goes to Flutter before the writes.
 */
package com.telbevo.pos;

import io.mx51.spi.model.Secrets;

/**
 * Stores the new secrets on the activity. When both the secrets and the editor exist, it also
 * writes the encKey and hmacKey strings to shared preferences.
 */
class SpiSecretsTask implements Runnable {
  public final SpiSecretsHandler listener;
  public final Secrets secrets;

  public SpiSecretsTask(final SpiSecretsHandler listener, final Secrets secrets) {
    this.listener = listener;
    this.secrets = secrets;
  }

  @Override
  public void run() {
    final SpiCallHandler owner = listener.owner;
    // The activity value is set even when secrets is null. In that case the check below skips only
    // the preference write, so earlier preference values stay in place.
    MainActivity.setSpiSecrets(owner.mainActivity, secrets);
    if (MainActivity.getSpiSecrets(owner.mainActivity) != null && MainActivity.getMyEditor(owner.mainActivity) != null) {
      MainActivity.callMx51SendLogToFlutter(owner.mainActivity, "sedang menyimpan secret di shared preference");
      MainActivity.getMyEditor(owner.mainActivity).putString("secretsEncKey", MainActivity.getSpiSecrets(owner.mainActivity).getEncKey());
      MainActivity.getMyEditor(owner.mainActivity).putString("hmacKey", MainActivity.getSpiSecrets(owner.mainActivity).getHmacKey());
      // apply() commits both keys together without blocking this thread.
      MainActivity.getMyEditor(owner.mainActivity).apply();
    }
  }
}
