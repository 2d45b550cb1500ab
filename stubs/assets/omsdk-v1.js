// Placeholder for the OM SDK service script (omsdk-v1.js); no JavaScript runs here.
