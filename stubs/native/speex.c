/* JNI for com.dallano.findyou.recorder.speex.encode.Speex over Debian's libspeex (narrowband):
 * one shared encoder and decoder, reference-counted by open/close. encode packs the frames of
 * `size` samples into one packet; decode unpacks as many frames as fit the output array. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>

static int codec_open;
static int enc_frame_size;
static int dec_frame_size;
static SpeexBits ebits, dbits;
static void *enc_state;
static void *dec_state;

JNIEXPORT jint JNICALL
Java_com_dallano_findyou_recorder_speex_encode_Speex_open(JNIEnv *env, jobject obj, jint compression) {
    (void) env;
    (void) obj;
    int quality = compression;
    if (codec_open++ != 0)
        return 0;
    speex_bits_init(&ebits);
    speex_bits_init(&dbits);
    enc_state = speex_encoder_init(&speex_nb_mode);
    dec_state = speex_decoder_init(&speex_nb_mode);
    speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &enc_frame_size);
    speex_decoder_ctl(dec_state, SPEEX_GET_FRAME_SIZE, &dec_frame_size);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_dallano_findyou_recorder_speex_encode_Speex_getFrameSize(JNIEnv *env, jobject obj) {
    (void) env;
    (void) obj;
    return codec_open ? enc_frame_size : 0;
}

/* Encodes lin[offset .. offset+size) (the last frame zero-padded); returns the bytes written. */
JNIEXPORT jint JNICALL
Java_com_dallano_findyou_recorder_speex_encode_Speex_encode(JNIEnv *env, jobject obj, jshortArray lin,
                                                             jint offset, jbyteArray encoded, jint size) {
    (void) obj;
    if (!codec_open || size <= 0 || offset < 0)
        return 0;
    jsize in_len = (*env)->GetArrayLength(env, lin);
    jsize out_len = (*env)->GetArrayLength(env, encoded);
    if (offset > in_len)
        return 0;
    if (size > in_len - offset)
        size = in_len - offset;
    spx_int16_t frame[enc_frame_size];
    speex_bits_reset(&ebits);
    for (int done = 0; done < size; done += enc_frame_size) {
        int n = size - done < enc_frame_size ? size - done : enc_frame_size;
        memset(frame, 0, sizeof frame);
        (*env)->GetShortArrayRegion(env, lin, offset + done, n, frame);
        speex_encode_int(enc_state, frame, &ebits);
    }
    int nbytes = speex_bits_nbytes(&ebits);
    if (nbytes > out_len)
        nbytes = out_len;
    char *out = malloc(nbytes > 0 ? nbytes : 1);
    if (out == NULL)
        return 0;
    int written = speex_bits_write(&ebits, out, nbytes);
    (*env)->SetByteArrayRegion(env, encoded, 0, written, (const jbyte *) out);
    free(out);
    return written;
}

/* Decodes the first `size` bytes of encoded into lin; returns the samples written. */
JNIEXPORT jint JNICALL
Java_com_dallano_findyou_recorder_speex_encode_Speex_decode(JNIEnv *env, jobject obj, jbyteArray encoded,
                                                             jshortArray lin, jint size) {
    (void) obj;
    if (!codec_open || size <= 0)
        return 0;
    jsize in_len = (*env)->GetArrayLength(env, encoded);
    jsize out_len = (*env)->GetArrayLength(env, lin);
    if (size > in_len)
        size = in_len;
    char *in = malloc(size);
    if (in == NULL)
        return 0;
    (*env)->GetByteArrayRegion(env, encoded, 0, size, (jbyte *) in);
    speex_bits_read_from(&dbits, in, size);
    free(in);
    spx_int16_t frame[dec_frame_size];
    int total = 0;
    while (total + dec_frame_size <= out_len && speex_bits_remaining(&dbits) > 0) {
        if (speex_decode_int(dec_state, &dbits, frame) != 0)
            break;
        (*env)->SetShortArrayRegion(env, lin, total, dec_frame_size, frame);
        total += dec_frame_size;
    }
    return total;
}

JNIEXPORT void JNICALL
Java_com_dallano_findyou_recorder_speex_encode_Speex_close(JNIEnv *env, jobject obj) {
    (void) env;
    (void) obj;
    if (codec_open <= 0 || --codec_open != 0)
        return;
    speex_bits_destroy(&ebits);
    speex_bits_destroy(&dbits);
    speex_encoder_destroy(enc_state);
    speex_decoder_destroy(dec_state);
}
