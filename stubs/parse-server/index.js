// Starts the real parse-server (npm) on PostgreSQL with the cloud code of the shop owner's backend
// (a stand-in: cloud/main.js), then seeds the apps and admin users of ../data/apps.json.
const path = require('path');
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // log to stdout only, no ./logs folder
const { ParseServer } = require('parse-server');

const config = require('./config.json');
const data = require('../data/apps.json');

// Apps are written from the data file on every start (new ones get the file's objectId); admin
// users are created once, with a pointer to their app.
async function seed(Parse) {
  const App = Parse.Object.extend('App');
  Parse.allowCustomObjectId = true;
  for (const { objectId, ...fields } of data.apps) {
    const app = await new Parse.Query(App).get(objectId, { useMasterKey: true })
      .catch(() => App.createWithoutData(objectId));
    await app.save(fields, { useMasterKey: true });
  }
  Parse.allowCustomObjectId = false;
  for (const { app, ...fields } of data.admins) {
    const found = await new Parse.Query(Parse.User).equalTo('username', fields.username)
      .first({ useMasterKey: true });
    if (!found) {
      await new Parse.User(fields).save({ app: App.createWithoutData(app) },
        { useMasterKey: true });
    }
  }
}

ParseServer.startApp({ ...config, cloud: path.join(__dirname, config.cloud) })
  .then(() => seed(global.Parse))
  .then(() => console.log(`parse-server ready on ${config.serverURL}`))
  .catch(e => { console.error(e); process.exit(1); });
