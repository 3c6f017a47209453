// Cloud code of the shop owner's Parse backend (a stand-in: the real one can't be had). Both
// functions work on the stored Parse data that index.js seeds from stubs/data/apps.json.

// The app's configuration, by App objectId (the app id the mobile app stores and switches).
Parse.Cloud.define('getApp', ({ params }) =>
  new Parse.Query('App').get(params.appId, { useMasterKey: true }));

// Stores (or refreshes) the push token of a device for an app.
Parse.Cloud.define('mobile_registerDevice', async ({ params: { token, appId, platformType } }) => {
  if (!token) throw new Parse.Error(Parse.Error.INVALID_VALUE, 'token is required');
  await new Parse.Query('App').get(appId, { useMasterKey: true });
  const device = await new Parse.Query('Device').equalTo('token', token).equalTo('appId', appId)
    .first({ useMasterKey: true }) || new Parse.Object('Device', { ACL: new Parse.ACL() });
  await device.save({ token, appId, platformType }, { useMasterKey: true });
  return device.id;
});

// Prices the cart lines of an app with its promo banners, as the app prices products: the first
// banner whose included collection holds the product, skipping banners whose excluded one does.
// Collections come from the shop's data (stubs/data/shop.json).
const shop = require('../../data/shop.json');
const handlesOf = id => shop.collections.filter(c => c.products.includes(Number(id))).map(c => c.handle);

Parse.Cloud.define('updateCartWithPromoBanners', async ({ params: { appId, cart, promos = [] } }) => {
  await new Parse.Query('App').get(appId, { useMasterKey: true });
  const lines = cart.line_items.map(line => {
    const handles = handlesOf(line.product_id);
    const promo = promos.filter(p => !handles.includes(p.exclude?.collectionIncludes))
      .find(p => handles.includes(p.include?.collectionIncludes));
    const { discount = 0, discountType } = promo?.discount || {};
    const price = Number(line.price);
    const discounted = discountType === 'PercentageDiscount' ? price * discount
      : discountType === 'PriceDiscount' ? price - discount : price;
    return { ...line, discounted_price: discounted.toFixed(2), promo: promo?.message };
  });
  const subtotal = lines.reduce((sum, line) => sum + line.discounted_price * line.quantity, 0);
  return { line_items: lines, subtotal: subtotal.toFixed(2) };
});
