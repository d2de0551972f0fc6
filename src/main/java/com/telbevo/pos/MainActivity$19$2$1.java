package com.telbevo.pos;

import io.mx51.spi.model.Secrets;

/**
 * Stores the new secrets on the activity. When both the secrets and the editor exist, it also
 * writes the encKey and hmacKey strings to shared preferences.
 */
class MainActivity$19$2$1 implements Runnable {
  public final MainActivity$19$2 listener;
  public final Secrets secrets;

  public MainActivity$19$2$1(final MainActivity$19$2 listener, final Secrets secrets) {
    this.listener = listener;
    this.secrets = secrets;
  }

  @Override
  public void run() {
    final MainActivity$19 owner = listener.owner;
    MainActivity.setSpiSecrets(owner.activity, secrets);
    if (MainActivity.getSpiSecrets(owner.activity) != null && MainActivity.getMyEditor(owner.activity) != null) {
      MainActivity.callMx51SendLogToFlutter(owner.activity, "sedang menyimpan secret di shared preference");
      MainActivity.getMyEditor(owner.activity).putString("secretsEncKey", MainActivity.getSpiSecrets(owner.activity).getEncKey());
      MainActivity.getMyEditor(owner.activity).putString("hmacKey", MainActivity.getSpiSecrets(owner.activity).getHmacKey());
      // apply() commits both keys together without blocking this thread.
      MainActivity.getMyEditor(owner.activity).apply();
    }
  }
}
