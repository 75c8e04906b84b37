/*
 * Encodes and decodes ServiceSubscriptionSnapshot as a structure of fourteen indexed elements. The
 * static descriptor names the elements and marks which are optional. b returns one child
 * serializer per element index, c rebuilds an instance from decoded elements, and a writes an
 * instance back. Each method addresses fields only by index, so the index of every element must
 * match across the descriptor, b, c and a.
 */
package unnamed;

import java.util.List;

// ========== ServiceSubscriptionSnapshot ==========

public final class ServiceSubscriptionSnapshotSerializer implements rq5 {
  /**
   * This field is declared before the static block, so it is already set when the descriptor is
   * built with it.
   */
  public static final ServiceSubscriptionSnapshotSerializer INSTANCE =
      new ServiceSubscriptionSnapshotSerializer();

  @Override
  public xa7[] b() {
    // Entries 6 and 11 are read through getValue for the supportDevices and plans elements.
    hh7[] $cachedSerializers = ServiceSubscriptionSnapshot.$cachedSerializers;

    // Array position equals element index, so position 2 holds the price serializer and position
    // 10 the plan serializer.
    return new xa7[] {
      pud.d(z9b.a),
      pud.d(jk6.a),
      SubscriptionPriceSerializer.INSTANCE,
      pud.d(jk6.a),
      z9b.a,
      pud.d(z9b.a),
      pud.d((xa7) $cachedSerializers[6].getValue()),
      pud.d(jk6.a),
      pud.d(z9b.a),
      jk6.a,
      CloudServiceDetailSerializer.INSTANCE,
      pud.d((xa7) $cachedSerializers[11].getValue()),
      z9b.a,
      pud.d(yj1.a)
    };
  }

  @Override
  public hka d() {
    return descriptor;
  }

  @Override
  public Object c(z73 decoder) {
    hka descriptor = d();
    qq2 decoder2 = decoder.c(descriptor);

    hh7[] $cachedSerializers = ServiceSubscriptionSnapshot.$cachedSerializers;

    int i = 0;
    // Bit n of flags records that element n was decoded, and the constructor receives it alongside
    // the values.
    int flags = 0;
    String _cover = null;
    Integer _trialDays = null;
    SubscriptionPrice _price = null;
    Integer _minPrice = null;
    String _name = null;
    String _summarize = null;
    List _supportDevices = null;
    Integer _priority = null;
    String _introductionPageUrl = null;
    int _version = 0;
    CloudServiceDetail _plan = null;
    List _plans = null;
    String _key = null;
    Boolean _needEventRecording = null;

    boolean isDecoding = true;
    while (isDecoding) {
      // j gives the next element index, and -1 ends the loop. If only elements 2, 4, 9, 10, 12 and
      // 13 arrive, flags ends as 4 + 16 + 512 + 1024 + 4096 + 8192 = 13844.
      switch (i = decoder2.j(descriptor)) {
        case -1:
          isDecoding = false;
          break;

        case 0:
          _cover = (String) decoder2.w(descriptor, 0, z9b.a, _cover);
          flags |= 1 << 0;
          break;

        case 1:
          _trialDays = (Integer) decoder2.w(descriptor, 1, jk6.a, _trialDays);
          flags |= 1 << 1;
          break;

        case 2:
          _price = (SubscriptionPrice) decoder2.q(descriptor, 2, SubscriptionPriceSerializer.INSTANCE, _price);
          flags |= 1 << 2;
          break;

        case 3:
          _minPrice = (Integer) decoder2.w(descriptor, 3, jk6.a, _minPrice);
          flags |= 1 << 3;
          break;

        case 4:
          _name = decoder2.n(descriptor, 4);
          flags |= 1 << 4;
          break;

        case 5:
          _summarize = (String) decoder2.w(descriptor, 5, z9b.a, _summarize);
          flags |= 1 << 5;
          break;

        case 6:
          _supportDevices =
              (List) decoder2.w(descriptor, 6, (xa7) $cachedSerializers[6].getValue(), _supportDevices);
          flags |= 1 << 6;
          break;

        case 7:
          _priority = (Integer) decoder2.w(descriptor, 7, jk6.a, _priority);
          flags |= 1 << 7;
          break;

        case 8:
          _introductionPageUrl =
              (String) decoder2.w(descriptor, 8, z9b.a, _introductionPageUrl);
          flags |= 1 << 8;
          break;

        case 9:
          _version = decoder2.r(descriptor, 9);
          flags |= 1 << 9;
          break;

        case 10:
          _plan = (CloudServiceDetail) decoder2.q(descriptor, 10, CloudServiceDetailSerializer.INSTANCE, _plan);
          flags |= 1 << 10;
          break;

        case 11:
          _plans =
              (List) decoder2.w(descriptor, 11, (xa7) $cachedSerializers[11].getValue(), _plans);
          flags |= 1 << 11;
          break;

        case 12:
          _key = decoder2.n(descriptor, 12);
          flags |= 1 << 12;
          break;

        case 13:
          _needEventRecording =
              (Boolean) decoder2.w(descriptor, 13, yj1.a, _needEventRecording);
          flags |= 1 << 13;
          break;

        default:
          // An index outside 0 to 13 is passed to ol5.k, and decoding then yields null.
          ol5.k(i);
          return null;
      }
    }
    // Ends the structure opened by c; it runs only after j has reported -1.
    decoder2.a(descriptor);

    return new ServiceSubscriptionSnapshot(
        flags,
        _cover,
        _trialDays,
        _price,
        _minPrice,
        _name,
        _summarize,
        _supportDevices,
        _priority,
        _introductionPageUrl,
        _version,
        _plan,
        _plans,
        _key,
        _needEventRecording);
  }

  @Override
  public void a(mf4 encoder, Object objValue) {
    ServiceSubscriptionSnapshot value = (ServiceSubscriptionSnapshot) objValue;
    // getClass throws NullPointerException for a null value before encoding starts.
    value.getClass();

    Integer trialDays = value.trialDays;
    String cover = value.cover;

    hka descriptor = d();
    rq2 encoder2 = encoder.c(descriptor);

    hh7[] $cachedSerializers = ServiceSubscriptionSnapshot.$cachedSerializers;

    // Optional elements are written when non-null, or whenever f returns true for the descriptor.
    // Elements 2, 4, 9, 10, 12 and 13 are written unconditionally, matching the entries marked
    // false in the descriptor.
    if (encoder2.f(descriptor) || cover != null) {
      encoder2.A(descriptor, 0, z9b.a, cover);
    }
    if (encoder2.f(descriptor) || trialDays != null) {
      encoder2.A(descriptor, 1, jk6.a, trialDays);
    }

    encoder2.p(descriptor, 2, SubscriptionPriceSerializer.INSTANCE, value.price);

    if (encoder2.f(descriptor) || value.minPrice != null) {
      encoder2.A(descriptor, 3, jk6.a, value.minPrice);
    }

    encoder2.w(descriptor, 4, value.name);

    if (encoder2.f(descriptor) || value.summarize != null) {
      encoder2.A(descriptor, 5, z9b.a, value.summarize);
    }

    if (encoder2.f(descriptor) || value.supportDevices != null) {
      encoder2.A(descriptor, 6, (xa7) $cachedSerializers[6].getValue(), value.supportDevices);
    }

    if (encoder2.f(descriptor) || value.priority != null) {
      encoder2.A(descriptor, 7, jk6.a, value.priority);
    }

    if (encoder2.f(descriptor) || value.introductionPageUrl != null) {
      encoder2.A(descriptor, 8, z9b.a, value.introductionPageUrl);
    }

    encoder2.v(9, value.version, descriptor);

    encoder2.p(descriptor, 10, CloudServiceDetailSerializer.INSTANCE, value.plan);

    if (encoder2.f(descriptor) || value.plans != null) {
      encoder2.A(descriptor, 11, (xa7) $cachedSerializers[11].getValue(), value.plans);
    }

    encoder2.w(descriptor, 12, value.key);

    // Element 13 is written even when null, in line with needEventRecording being declared
    // non-optional.
    encoder2.A(descriptor, 13, yj1.a, value.needEventRecording);

    // Closes the structure, so it must follow every element write.
    encoder2.a(descriptor);
  }

  private static final hka descriptor;

  static {
    // The third argument is the element count, which equals the fourteen k calls below.
    fh9 serialDescriptor =
        new fh9(
            "com.melsatra.sdk.http.api.services.models.ServiceSubscriptionSnapshot",
            INSTANCE,
            14);

    // The boolean marks an element as optional, and declaration order fixes each name's index, so
    // cover is 0 and needEventRecording is 13.
    serialDescriptor.k("cover", true);
    serialDescriptor.k("trialDays", true);
    serialDescriptor.k("price", false);
    serialDescriptor.k("minPrice", true);
    serialDescriptor.k("name", false);
    serialDescriptor.k("summarize", true);
    serialDescriptor.k("supportDevices", true);
    serialDescriptor.k("priority", true);
    serialDescriptor.k("introductionPageUrl", true);
    serialDescriptor.k("version", false);
    serialDescriptor.k("plan", false);
    serialDescriptor.k("plans", true);
    serialDescriptor.k("key", false);
    serialDescriptor.k("needEventRecording", false);

    descriptor = serialDescriptor;
  }
}
